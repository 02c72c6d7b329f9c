/*
 * Stand-in for the Adjust 3.x SDK's Adjust (an install and event tracking service); not the real
 * SDK: there is no tracking service here, so it only logs to android.util.Log.
 */
package com.adjust.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Install and event tracking; here only a log.
 */
public final class Adjust {

    private static final String TAG = "Adjust";

    private Adjust() {
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume: " + activity.getClass().getSimpleName());
    }

    public static void onPause() {
        Log.d(TAG, "onPause");
    }

    public static void trackEvent(String eventToken) {
        Log.d(TAG, "trackEvent: " + eventToken);
    }
}
