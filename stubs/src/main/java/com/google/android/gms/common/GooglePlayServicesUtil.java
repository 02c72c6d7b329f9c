/*
 * Stand-in for Google Play services' GooglePlayServicesUtil (the Play services host app on the
 * device); not the real library: the stand-in Play services (see GoogleCloudMessaging and
 * AdvertisingIdClient) are part of the app itself, so they are always available.
 */
package com.google.android.gms.common;

import android.content.Context;

/**
 * Checks whether Play services can be used.
 */
public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    /**
     * Always {@link ConnectionResult#SUCCESS}: the stand-in services come with the app.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * Whether the user could fix the given problem by installing or updating Play services. The
     * stand-in services come with the app, so there is never anything for the user to repair.
     */
    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }
}
