/*
 * Loads typefaces from app assets and caches each one by file name in a static table, so later
 * requests for the same name return the same Typeface without reading the asset again.
 */
package com.raltatia.photon.system;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;

public class TypefaceFactory {
  private static Hashtable<String, Typeface> typefaces = new Hashtable<>();
  private static final String TAG = "TypefaceFactory";

  public static Typeface createFontFromAssets(final Context context, final String fileName) {
    if (!typefaces.containsKey(fileName)) {
        Typeface font;
        try {
             font = Typeface.createFromAsset(context.getAssets(), fileName);
        } catch (RuntimeException re) {
            // Logs the failing name and rethrows, so nothing is cached and the next call tries the
            // asset again.
            Log.e(TAG,"font fileName "+fileName);
            throw re;
        }
      typefaces.put(fileName, font);
    }

    return typefaces.get(fileName);
  }
}
