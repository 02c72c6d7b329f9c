/*
 * Stand-in for the In-app Billing v3 helper's Purchase (Google Play store billing); not the real
 * helper: a purchase made of the store's purchase JSON and its signature. The stand-in IabHelper
 * never makes one by itself; only test code hands one in (IabHelper.setTestPurchase).
 */
package com.raltatia.photon.billingv3.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned item, as the store reports it.
 */
public class Purchase {

    private final String originalJson;
    private final String signature;
    private final String sku;
    private final String developerPayload;

    /**
     * @param itemType "inapp" or "subs"; the stand-in shop sells only in-app items, so it is not kept
     * @param jsonPurchaseInfo the store's purchase JSON, with "productId" and "developerPayload"
     * @param signature the store's signature of the JSON
     */
    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        this.sku = json.optString("productId");
        this.developerPayload = json.has("developerPayload") ? json.getString("developerPayload") : null;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
