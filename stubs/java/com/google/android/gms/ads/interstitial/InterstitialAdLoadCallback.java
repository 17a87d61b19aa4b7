/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAdLoadCallback, which no registry here
 * serves: told the outcome of InterstitialAd.load. Both methods are empty so subclasses may call
 * super.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

	public void onAdLoaded(InterstitialAd ad) {
	}

	public void onAdFailedToLoad(LoadAdError error) {
	}
}
