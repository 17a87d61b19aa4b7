/*
 * Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback, which no registry here
 * serves: the events of showing a full-screen ad, each empty so that subclasses may call super.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

	public void onAdClicked() {
	}

	public void onAdImpression() {
	}

	public void onAdDismissedFullScreenContent() {
	}

	public void onAdFailedToShowFullScreenContent(AdError error) {
	}

	public void onAdShowedFullScreenContent() {
	}
}
