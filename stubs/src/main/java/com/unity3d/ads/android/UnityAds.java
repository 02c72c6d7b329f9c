/*
 * Stand-in for the Unity Ads 1.x SDK's UnityAds (an ad network); not the real SDK: there is no ad
 * network here, so it only logs.
 */
package com.unity3d.ads.android;

import android.app.Activity;
import android.util.Log;

/**
 * Video ads; here only a log.
 */
public class UnityAds {

    private static final String TAG = "UnityAds";

    private UnityAds() {
    }

    /**
     * Tells the ad network which activity is in front; only logged.
     */
    public static void changeActivity(Activity activity) {
        Log.d(TAG, "changeActivity: " + activity.getClass().getSimpleName());
    }
}
