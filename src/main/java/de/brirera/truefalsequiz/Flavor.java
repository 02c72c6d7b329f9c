package de.brirera.truefalsequiz;

/**
 * Values that differ between builds of the app.
 */
public final class Flavor {

    /**
     * The store's public key for checking purchases. Placeholder: put the app's key here.
     */
    private static final String BILLING_LICENSE = "YOUR_BILLING_LICENSE_KEY";

    private Flavor() {
    }

    public static String getBillingLicense() {
        return BILLING_LICENSE;
    }

}
