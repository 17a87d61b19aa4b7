/*
 * Stand-in for the Play Billing library's PurchasesUpdatedListener: gets, on the main thread, how
 * each billing flow started by BillingClient.launchBillingFlow ended.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

	void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
