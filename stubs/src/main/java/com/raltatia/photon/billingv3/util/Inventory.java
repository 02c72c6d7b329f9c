/*
 * Stand-in for the In-app Billing v3 helper's Inventory (Google Play store billing); not the real
 * helper: what the stand-in IabHelper's inventory query found, by SKU.
 */
package com.raltatia.photon.billingv3.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Owned purchases and shop data, by SKU.
 */
public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();
    private final Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();

    Inventory() {
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    void addSkuDetails(String sku, SkuDetails details) {
        skuDetails.put(sku, details);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }
}
