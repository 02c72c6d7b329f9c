package com.raltatia.photon.billingv3.util;

/**
 * The tests' side of the billing stand-in, which answers unpaid in the app: makes the store own a
 * purchase, or none again with null.
 */
public final class TestStore {

	private TestStore() {
	}

	public static void setPurchase(Purchase purchase) {
		IabHelper.testPurchase = purchase;
	}
}
