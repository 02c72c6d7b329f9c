/*
 * Stand-in for the In-app Billing v3 helper IabHelper (Google Play store billing); not the real
 * helper: there is no store here, and it answers unpaid. Setup succeeds; the inventory lists the
 * asked SKUs with a price and no purchase; a purchase attempt ends as cancelled by the user, with
 * no purchase. No store screen is started. Answers come on the main looper. Nothing in the app
 * can make it answer paid: only test code in this package sets testPurchase; premium itself is
 * still decided by the server.
 */
package com.raltatia.photon.billingv3.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Talks to the store: setup, inventory, purchase and consumption.
 */
public class IabHelper {

    static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    private static final int IABHELPER_USER_CANCELLED = -1005;

    /**
     * The stand-in shop's price, the same for every item.
     */
    private static final String PRICE = "\u20ac1.99";

    /**
     * Set by tests only (package-private): the store then owns this purchase (it is listed in the
     * inventory, and a purchase flow for its SKU ends with it) until it is consumed.
     */
    static Purchase testPurchase;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean disposed;

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    /**
     * Ends this helper: answers still pending are dropped.
     */
    public void dispose() {
        disposed = true;
    }

    /**
     * No store screen is ever started, so no activity result belongs to this helper.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void launchPurchaseFlow(Activity act, final String sku, int requestCode, final OnIabPurchaseFinishedListener listener, String extraData) {
        final Purchase owned = testPurchase;
        answer(new Runnable() {
            @Override
            public void run() {
                if (owned != null && owned.getSku().equals(sku)) {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), owned);
                } else {
                    listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
                }
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final IabResult result;
        if (purchase != null && purchase == testPurchase) {
            testPurchase = null;
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
        } else {
            result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned.");
        }
        if (listener == null) {
            return;
        }
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(false, null, listener);
    }

    /**
     * Lists the owned purchases and, if querySkuDetails is set, the shop data of the owned and the
     * given SKUs.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory();
        Set<String> skus = new LinkedHashSet<String>();
        Purchase owned = testPurchase;
        if (owned != null) {
            inventory.addPurchase(owned);
            skus.add(owned.getSku());
        }
        if (moreSkus != null) {
            skus.addAll(moreSkus);
        }
        if (querySkuDetails) {
            for (String sku : skus) {
                inventory.addSkuDetails(sku, new SkuDetails(PRICE));
            }
        }
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    /**
     * Answers on the main looper, unless the helper was disposed by then.
     */
    private void answer(final Runnable answer) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    answer.run();
                }
            }
        });
    }
}
