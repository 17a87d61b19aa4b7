/*
 * Stand-in for the Play Billing library's ConsumeResponseListener: gets, on the main thread, how
 * BillingClient.consumeAsync ended, with the purchase token that was asked for.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {

	void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
