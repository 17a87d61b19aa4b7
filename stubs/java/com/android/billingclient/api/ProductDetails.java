/*
 * Stand-in for the Play Billing library's ProductDetails: one in-app product as the stand-in
 * BillingClient knows it (added by a test with BillingClient.addTestProduct): its id, its type
 * (always BillingClient.ProductType.INAPP here) and its one-time offer's formatted price.
 */
package com.android.billingclient.api;

public final class ProductDetails {

	private final String productId;
	private final String productType;
	private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

	ProductDetails(String productId, String productType, String formattedPrice) {
		this.productId = productId;
		this.productType = productType;
		this.oneTimePurchaseOfferDetails = new OneTimePurchaseOfferDetails(formattedPrice);
	}

	public String getProductId() {
		return productId;
	}

	public String getProductType() {
		return productType;
	}

	/**
	 * Never null in this stub; Play Billing returns null here for a subscription product.
	 */
	public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
		return oneTimePurchaseOfferDetails;
	}

	public static final class OneTimePurchaseOfferDetails {

		private final String formattedPrice;

		OneTimePurchaseOfferDetails(String formattedPrice) {
			this.formattedPrice = formattedPrice;
		}

		public String getFormattedPrice() {
			return formattedPrice;
		}
	}
}
