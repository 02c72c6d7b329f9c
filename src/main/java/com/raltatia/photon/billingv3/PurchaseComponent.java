package com.raltatia.photon.billingv3;

import android.app.Activity;
import android.util.Log;

import com.raltatia.photon.billingv3.util.IabHelper;
import com.raltatia.photon.billingv3.util.IabResult;
import com.raltatia.photon.billingv3.util.Purchase;
import com.raltatia.photon.lifecycle.LifecycleState;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of Google In-App Billing V3 support.
 * <p/>
 * This component allows to enqueue a purchase, using one of the available SKUs,
 * and handles the result from Google Play.
 */
public class PurchaseComponent<ProductT extends BillingProduct> extends AbstractBillingComponent<ProductT> {
    private static final String TAG = "PurchaseComponent";

    private Activity activity;

    public PurchaseComponent(Activity activity, IBillingContext<ProductT> billingContext) {
        super(activity, billingContext);
        this.activity = activity;
    }

    /**
     *
     * @param sku one of the available skus
     * @param requestCode an Android requestCode for activity result
     */
    public void launchPurchase(String sku, int requestCode) {
        // An empty developer payload is sent when none is given.
        launchPurchase(sku, requestCode, "");
    }

    /**
     * @param sku one of the available skus
     * @param requestCode an Android requestCode for activity result
     * @param extraData it's a developer payload passed to a purchase call
     */
    public void launchPurchase(String sku, int requestCode, String extraData) {
        // Assumes setup has completed; nothing here checks isSetupDoneSuccessfully.
        getIabHelper().launchPurchaseFlow(activity, sku, requestCode, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                // Only successful results reach processPurchase; failures go to the listener with
                // the raw result.
                if (result.isSuccess()) {
                    processPurchase(purchase, false);
                } else {
                    Log.e(TAG, "onIabPurchaseFinished result: " + result.getMessage());
                    if (getBillingListener() != null) {
                        getBillingListener().onPurchaseFailed(result);
                    }
                }
            }
        }, extraData);
    }

    @Override
    public void onActivityStateChanged(Activity activity, LifecycleState newState) {
        switch (newState) {
            case CREATE:
                // Setup starts on CREATE; every other state, including DESTROY, is handled by the
                // base class.
                startSetup();
                break;
            default:
                super.onActivityStateChanged(activity, newState);
                break;
        }
    }

    public void querySkuDetails(IabHelper.QueryInventoryFinishedListener listener) {
        // Queries details for all configured SKUs in their insertion order.
        List<String> moreSkus = new ArrayList<>(getAvailableProduct().getAvailableSkus());
        getIabHelper().queryInventoryAsync(true, moreSkus, listener);
    }
}
