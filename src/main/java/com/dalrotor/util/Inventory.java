/*
 * Maps each SKU to its verified purchase, as filled by IabHelper.queryInventoryAsync; getPurchase
 * gives null for an SKU not held.
 */
package com.dalrotor.util;

import java.util.HashMap;

public class Inventory {
	HashMap<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public boolean hasPurchase(String sku) {
		return mPurchaseMap.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}
}
