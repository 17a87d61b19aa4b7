/*
 * Stand-in for the old in-app billing sample's IabResult, since the Play Store billing service is
 * not rebuilt. It carries only a response code: 0 is OK, anything else (here 1, the user
 * cancelling a purchase) is a failure.
 */
package com.evvolia.payment.google;

/**
 * This stub has no getMessage, unlike the billing sample's IabResult.
 */
public class IabResult {

	private final int mResponse;

	IabResult(int response) {
		mResponse = response;
	}

	public int getResponse() {
		return mResponse;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
