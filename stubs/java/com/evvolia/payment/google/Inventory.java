/*
 * Stand-in for the old in-app billing sample's Inventory, since the Play Store billing service is
 * not rebuilt. mSkuMap holds the details of the products a query asked for and IabHelper knows;
 * the purchases are the ones owned (paid and not yet consumed) when the query was made.
 */
package com.evvolia.payment.google;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This stub has no getSkuDetails or hasPurchase, unlike the sample's Inventory.
 */
public class Inventory {

	Map<String, SkuDetails> mSkuMap = new LinkedHashMap<String, SkuDetails>();
	private final List<Purchase> mPurchases = new ArrayList<Purchase>();

	Inventory() {
	}

	void addPurchase(Purchase purchase) {
		mPurchases.add(purchase);
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(mPurchases);
	}
}
