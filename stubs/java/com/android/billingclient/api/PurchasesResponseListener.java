/*
 * Stand-in for the Play Billing library's PurchasesResponseListener: gets, on the main thread, the
 * owned purchases asked for with BillingClient.queryPurchasesAsync.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {

	void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
