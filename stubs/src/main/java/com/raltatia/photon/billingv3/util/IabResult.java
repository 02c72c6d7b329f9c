/*
 * Stand-in for the In-app Billing v3 helper's IabResult (Google Play store billing); not the real
 * helper: the answer of a stand-in IabHelper call, 0 meaning success.
 */
package com.raltatia.photon.billingv3.util;

/**
 * The outcome of a billing call.
 */
public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String getMessage() {
        return message + " (response: " + response + ")";
    }
}
