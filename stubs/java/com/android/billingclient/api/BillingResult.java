/*
 * Stand-in for the Play Billing library's BillingResult (Play Billing is not part of this build):
 * the answer code of one billing call, one of BillingClient.BillingResponseCode. Only the stand-in
 * BillingClient makes these.
 */
package com.android.billingclient.api;

/**
 * Play Billing's BillingResult also has a debug message and a builder; this stub has neither.
 */
public final class BillingResult {

	private final int responseCode;

	BillingResult(int responseCode) {
		this.responseCode = responseCode;
	}

	public int getResponseCode() {
		return responseCode;
	}
}
