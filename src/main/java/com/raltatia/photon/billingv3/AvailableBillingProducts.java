/*
 * Holds an ordered, duplicate-free set of products. Because BillingProduct equality compares only
 * SKUs, adding a second product with an existing SKU keeps the first and drops the new one.
 */
package com.raltatia.photon.billingv3;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A collection of products to deliver to a billing service.
 */
public class AvailableBillingProducts<ProductT extends BillingProduct> implements Iterable<ProductT>{

    private Set<ProductT> products = new LinkedHashSet<>();

    public void add(ProductT sku) {
        products.add(sku);
    }

    public void addAll(List<ProductT> skus){
        products.addAll(skus);
    }

    public Set<String> getAvailableSkus() {
        Set<String> skus = new LinkedHashSet<>();
        for (ProductT product : products) {
            skus.add(product.getSku());
        }
        return skus;
    }

    /**
     * Linear scan in insertion order; returns null when no product has the SKU.
     */
    public ProductT findBy(String sku) {
        for (ProductT product : products) {
            if (product.getSku().equals(sku)) {
                return product;
            }
        }
        return null;
    }

    public List<ProductT> asList(){
        // A fresh list, so changing it does not alter the set.
        return new ArrayList<>(products);
    }

    @Override
    public Iterator<ProductT> iterator() {
        // Iterates the live set, so removing through this iterator removes products from the
        // catalogue.
        return products.iterator();
    }
}
