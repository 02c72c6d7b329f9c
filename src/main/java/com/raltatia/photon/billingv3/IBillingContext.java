/*
 * Bundles the registry and configuration a billing component is built from.
 */
package com.raltatia.photon.billingv3;

public interface IBillingContext<ProductT extends BillingProduct> {

    IBillingRegistry<ProductT> getRegistry();

    IBillingConfiguration<ProductT> getConfiguration();

}
