/*
 * Stand-in for the In-app Billing v3 helper's SkuDetails (Google Play store billing); not the
 * real helper: the shop data of one item as the stand-in IabHelper lists it.
 */
package com.raltatia.photon.billingv3.util;

/**
 * The shop data of one item.
 */
public class SkuDetails {

    private final String price;

    SkuDetails(String price) {
        this.price = price;
    }

    /**
     * The formatted price, with its currency.
     */
    public String getPrice() {
        return price;
    }
}
