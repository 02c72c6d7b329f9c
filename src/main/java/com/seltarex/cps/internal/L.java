/*
 * Writes errors to the Android log under the tag "Cps". d drops its message, so debug calls
 * produce no output.
 */
package com.seltarex.cps.internal;

import android.util.Log;

public class L {
    private static final String LOG_TAG = "Cps";

    public static final void e(String message) {
        Log.e(LOG_TAG, message);
    }

    public static final void e(String message, Throwable e) {
        Log.e(LOG_TAG, message, e);
    }

    public static final void e(Throwable e) {
        Log.e(LOG_TAG, e.getMessage(), e);
    }

    public static void d(String logMessage) {
    }
}
