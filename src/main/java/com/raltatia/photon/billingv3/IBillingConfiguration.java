/*
 * Supplies the settings a billing component reads once at construction.
 */
package com.raltatia.photon.billingv3;

public interface IBillingConfiguration <ProductT extends BillingProduct> {

    boolean isRegisterAfterConsumption();

    AvailableBillingProducts<ProductT> getAvailableProducts();

    String getPublicKey();

}
