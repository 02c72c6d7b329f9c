/*
 * Keeps the sound switch in a named preferences store, reading and writing it there on each call
 * with no copy held here.
 */
package de.brirera.truefalsequiz.app;

import android.content.Context;

import com.raltatia.photon.storage.Preferences;

/**
 * The user's settings, kept on the device. Sound is on until switched off.
 */
public class Settings {

    private static final String PREFERENCES_NAME = "settings";
    private static final String KEY_SOUND_ENABLED = "soundEnabled";

    private final Preferences preferences;

    public Settings(Context context) {
        this.preferences = new Preferences(context, PREFERENCES_NAME);
    }

    public boolean isSoundEnabled() {
        return preferences.receiveBoolean(KEY_SOUND_ENABLED, true);
    }

    public void setSoundEnabled(boolean enabled) {
        // Only stores the value; Sound is not told here, so the caller must also update it.
        preferences.storeBoolean(KEY_SOUND_ENABLED, enabled);
    }

}
