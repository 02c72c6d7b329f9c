/*
 * Stand-in for Google Play services' GooglePlayServicesNotAvailableException (the Play services
 * host app on the device); not the real library: the stand-in services are always there, so
 * nothing throws it; the app only catches it.
 */
package com.google.android.gms.common;

/**
 * Play services are missing from the device.
 */
public class GooglePlayServicesNotAvailableException extends Exception {

    private static final long serialVersionUID = 1L;

    public GooglePlayServicesNotAvailableException(String message) {
        super(message);
    }
}
