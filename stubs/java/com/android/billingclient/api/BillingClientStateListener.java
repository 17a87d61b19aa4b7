/*
 * Stand-in for the Play Billing library's BillingClientStateListener: told, on the main thread,
 * when BillingClient.startConnection has finished. The stand-in never disconnects by itself, so
 * onBillingServiceDisconnected is never called here.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {

	void onBillingSetupFinished(BillingResult billingResult);

	void onBillingServiceDisconnected();
}
