/*
 * Stand-in for the old in-app billing sample's Purchase, since the Play Store billing service is
 * not rebuilt. It holds only the product id and the developer payload (the extraData given to
 * IabHelper.launchPurchaseFlow; "" when none was given, as the store reported it).
 */
package com.evvolia.payment.google;

public class Purchase {

	private final String mSku;
	private final String mDeveloperPayload;

	Purchase(String sku, String developerPayload) {
		mSku = sku;
		mDeveloperPayload = developerPayload == null ? "" : developerPayload;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}
}
