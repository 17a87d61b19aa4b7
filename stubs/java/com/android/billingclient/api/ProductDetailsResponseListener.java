/*
 * Stand-in for the Play Billing library's ProductDetailsResponseListener: gets, on the main thread,
 * the details asked for with BillingClient.queryProductDetailsAsync (never a null list).
 */
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {

	void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
