/*
 * Stand-in for Google Play services' GooglePlayServicesRepairableException (the Play services
 * host app on the device); not the real library: the stand-in services never need a repair, so
 * nothing throws it; the app only catches it.
 */
package com.google.android.gms.common;

/**
 * Play services need an update or must be enabled by the user.
 */
public class GooglePlayServicesRepairableException extends Exception {

    private static final long serialVersionUID = 1L;

    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
