package de.brirera.truefalsequiz.purchase;

import com.raltatia.photon.billingv3.BillingProduct;

/**
 * A billing product identified by its sku; the app uses a single shared premium instance.
 */
public class Product extends BillingProduct {

    /**
     * Non-consumable, so the purchase stays owned after it is bought.
     */
    private static final Product PREMIUM = new Product("de.brirera.truefalsequiz.premium1", false);

    /**
     * The premium product.
     * 
     * @return The produkt.
     */
    public static Product getPremium() {
        return PREMIUM;
    }

    /**
     * Constructs a new product.
     * 
     * @param sku The sku.
     * @param consumable <code>true</code> if consumable. Otherwise <code>false</code>.
     */
    public Product(String sku, boolean consumable) {
        super(sku, consumable);
    }

}
