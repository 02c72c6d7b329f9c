/*
 * Stand-in for Google Play services' ConnectionResult (the Play services host app on the
 * device); not the real library: only the answer code the app compares with.
 */
package com.google.android.gms.common;

/**
 * Answer codes of the Play services checks.
 */
public class ConnectionResult {

    /** Play services are there and usable. */
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
