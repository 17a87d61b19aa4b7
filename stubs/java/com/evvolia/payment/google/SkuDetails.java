/*
 * Stand-in for the old in-app billing sample's SkuDetails, since the Play Store billing service
 * is not rebuilt. It holds only a product's price, as a test gave it to
 * IabHelper.addTestProduct.
 */
package com.evvolia.payment.google;

public class SkuDetails {

	private final String mPrice;

	SkuDetails(String price) {
		mPrice = price;
	}

	public String getPrice() {
		return mPrice;
	}
}
