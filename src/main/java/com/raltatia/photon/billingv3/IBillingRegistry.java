package com.raltatia.photon.billingv3;

import com.raltatia.photon.billingv3.util.Purchase;

/**
 * A registry which holds information about purchased products.
 * The main responsibility of a registry is to ensure the purchased product is
 * unlocked to the customer. The registry which is tightly coupled with an
 * application knows how to do that.
 */
public interface IBillingRegistry<ProductT extends BillingProduct> {

    boolean isOwningProduct(ProductT product);

    /**
     * The implementation must call exactly one of the callback methods; consumption and the
     * listener wait on onSuccess.
     */
    void register(Purchase purchase, ProductT product, boolean isRestore, AbstractBillingComponent.RegistrationCallback callback);

}
