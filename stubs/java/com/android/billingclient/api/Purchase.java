/*
 * Stand-in for the Play Billing library's Purchase: one paid in-app purchase made by the stand-in
 * BillingClient, with the product it bought, its state (always PurchaseState.PURCHASED here) and
 * its purchase token, which is unique within the process.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {

	/**
	 * Only PURCHASED is defined here; Play Billing also defines PENDING and UNSPECIFIED_STATE.
	 */
	public static final class PurchaseState {

		public static final int PURCHASED = 1;

		private PurchaseState() {
		}
	}

	private final List<String> products;
	private final int purchaseState;
	private final String purchaseToken;

	Purchase(String productId, int purchaseState, String purchaseToken) {
		this.products = Collections.singletonList(productId);
		this.purchaseState = purchaseState;
		this.purchaseToken = purchaseToken;
	}

	public List<String> getProducts() {
		return products;
	}

	public int getPurchaseState() {
		return purchaseState;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}
}
