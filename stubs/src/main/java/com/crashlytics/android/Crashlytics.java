/*
 * Stand-in for the Crashlytics SDK's Crashlytics (a crash report service); not the real SDK: there
 * is no report service here, so reported exceptions only go to android.util.Log.
 */
package com.crashlytics.android;

import android.util.Log;

/**
 * Crash reports; here only a log.
 */
public final class Crashlytics {

    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }
}
