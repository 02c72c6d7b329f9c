/*
 * Identifies a store product by its SKU and marks whether it is consumed after purchase.
 */
package com.raltatia.photon.billingv3;

public class BillingProduct {
    private final String sku;
    private final boolean consumable;

    public BillingProduct(String sku, boolean isConsumable) {
        this.sku = sku;
        this.consumable = isConsumable;
    }

    public String getSku() {
        return sku;
    }

    public int hashCode() {
        return sku.hashCode();
    }

    /**
     * Equality uses the SKU alone, matching hashCode, so two products with the same SKU but
     * different consumable flags are equal.
     */
    public boolean equals(Object o) {
        if (o instanceof BillingProduct) {
            return (((BillingProduct) o).getSku().equals(sku));
        } else {
            return super.equals(o);
        }
    }

    public boolean isConsumable() {
        return consumable;
    }
}
