package com.seltarex.cps.internal;

import android.util.Log;

/**
 * Logs under the tag "Cps".
 */
public class L {
    private static final String LOG_TAG = "Cps";

    public static final void e(String s) {
        Log.e(LOG_TAG, s);
    }

    public static final void e(String s, Throwable e) {
        Log.e(LOG_TAG, s, e);
    }

    public static final void e(Throwable e) {
        Log.e(LOG_TAG, e.getMessage(), e);
    }

    /**
     * Debug logging does nothing.
     */
    public static void d(String logMessage) {
    }
}
