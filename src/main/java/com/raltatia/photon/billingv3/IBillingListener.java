/*
 * Receives billing outcomes: setup success or failure, each registered purchase, or a failed
 * purchase flow; isRestore is true for purchases found by an inventory query.
 */
package com.raltatia.photon.billingv3;

import com.raltatia.photon.billingv3.util.IabResult;
import com.raltatia.photon.billingv3.util.Purchase;

public interface IBillingListener<ProductT extends BillingProduct> {

    void onPurchaseSuccess(Purchase purchase, ProductT product, boolean isRestore);

    void onPurchaseFailed(IabResult result);

    void onBillingSetupSuccess();

    void onBillingSetupFailed(IabResult result);

}
