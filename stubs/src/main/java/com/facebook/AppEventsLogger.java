/*
 * Stand-in for the Facebook SDK 3.x AppEventsLogger (app usage reporting to Facebook); not the
 * real SDK: nothing is reported anywhere, so activating the app does nothing.
 */
package com.facebook;

import android.content.Context;

/**
 * Reports app starts to Facebook; here it does nothing.
 */
public class AppEventsLogger {

    private AppEventsLogger() {
    }

    /**
     * Does nothing: there is no Facebook to report the app start to.
     */
    public static void activateApp(Context context) {
    }
}
