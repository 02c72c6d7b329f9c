/*
 * Wraps one named private SharedPreferences file with typed store and read calls, plus Gson-backed
 * storage of whole objects as JSON strings. Every write builds an editor, applies its change and
 * commits synchronously inside a lock on the Preferences class object. That single lock makes
 * writers across all instances and all file names wait for one another. Plain reads go straight to
 * the delegate without that lock.
 */
package com.raltatia.photon.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Map;

public final class Preferences {
  private SharedPreferences delegate;

  public Preferences(final Context context, final String preferencesName) {
    delegate = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
  }

  public void storeString(final String key, final String value) {
    synchronized (Preferences.class) {
      SharedPreferences.Editor editor = delegate.edit();
      editor.putString(key, value);
      // commit() writes before returning, so a value stored here is readable by the next call on
      // any thread.
      editor.commit();
    }
  }

  public String receiveString(final String key, final String defaultValue) {
    return delegate.getString(key, defaultValue);
  }

  public void storeInt(final String key, final int value) {
    synchronized (Preferences.class) {
      SharedPreferences.Editor editor = delegate.edit();
      editor.putInt(key, value);
      editor.commit();
    }
  }

  public int receiveInt(final String key, final int defaultValue) {
    return delegate.getInt(key, defaultValue);
  }

  public void storeLong(final String key, final long value) {
    synchronized (Preferences.class) {
      SharedPreferences.Editor editor = delegate.edit();
      editor.putLong(key, value);
      editor.commit();
    }
  }

  public long receiveLong(final String key, final long defaultValue) {
    return delegate.getLong(key, defaultValue);
  }

  public void storeBoolean(final String key, final boolean value) {
    synchronized (Preferences.class) {
      SharedPreferences.Editor editor = delegate.edit();
      editor.putBoolean(key, value);
      editor.commit();
    }
  }

  public boolean receiveBoolean(final String key, final boolean defaultValue) {
    return delegate.getBoolean(key, defaultValue);
  }

  public void storeObject(final String key, final Object value) {
    synchronized (Preferences.class) {
      SharedPreferences.Editor editor = delegate.edit();
      Gson gson = new Gson();
      // Gson serializes from the runtime class of value, and a null value becomes the JSON text
      // null.
      final String json = gson.toJson(value);
      editor.putString(key, json);
      editor.commit();
    }
  }

  @SuppressWarnings("unchecked")
  public <T> T receiveObject(final String key, final T defaultValue) {
    // Reads with a null default so a missing key can be told apart from a stored one. defaultValue
    // must be non-null because its runtime class picks both the Gson target type and the check
    // below.
    final String json = receiveString(key, null);
    Type type = defaultValue.getClass();
    Gson gson = new Gson();
    Object object = json == null ? defaultValue : gson.fromJson(json, type);
    // A stored JSON null deserializes to null, which isInstance rejects, so that case throws
    // instead of returning null.
    if (defaultValue.getClass().isInstance(object)) {
      return (T) object;
    } else {
      throw new ClassCastException("Received value with key \"" + key + "\" does not match type \"" + defaultValue.getClass() + "\"");
    }
  }

  public boolean hasEntry(final String key) {
    synchronized (Preferences.class) {
      return delegate.contains(key);
    }
  }

  public Map<String, ?> getAllEntries() {
    synchronized (Preferences.class) {
      return delegate.getAll();
    }
  }

  public boolean remove(final String key) {
    synchronized (Preferences.class) {
      return delegate.edit()
          .remove(key)
          .commit();
    }
  }

  /**
   * All removals go into one editor and one commit, and an empty key list still commits an
   * unchanged edit.
   */
  public void remove(final String... keys) {
    synchronized (Preferences.class) {
      SharedPreferences.Editor editor = delegate.edit();
      for (String key : keys) {
        editor.remove(key);
      }
      editor.commit();
    }
  }

  public void wipe() {
    synchronized (Preferences.class) {
      SharedPreferences.Editor editor = delegate.edit();
      editor.clear();
      editor.commit();
    }
  }
}
