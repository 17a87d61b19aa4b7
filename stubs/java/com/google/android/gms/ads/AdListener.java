/*
 * Stand-in for the Google Mobile Ads SDK's AdListener, which no registry here serves: the banner
 * events an AdView reports, each empty so that subclasses may call super.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(LoadAdError error) {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}

	public void onAdClicked() {
	}

	public void onAdImpression() {
	}
}
