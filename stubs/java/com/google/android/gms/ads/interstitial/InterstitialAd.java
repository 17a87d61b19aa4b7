/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd, which no registry here serves: load
 * reports a new ad on the main thread, with nothing fetched. show puts nothing on screen; it
 * reports, in order, shown, impression, a paid event of value 0 and dismissed.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class InterstitialAd {

	private final String mAdUnitId;
	private final ResponseInfo mResponseInfo = new ResponseInfo();
	private FullScreenContentCallback mCallback;
	private OnPaidEventListener mPaidListener;

	private InterstitialAd(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public static void load(Context context, final String adUnitId, AdRequest request, final InterstitialAdLoadCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onAdLoaded(new InterstitialAd(adUnitId));
				}
			}
		});
	}

	public String getAdUnitId() {
		return mAdUnitId;
	}

	public ResponseInfo getResponseInfo() {
		return mResponseInfo;
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		mCallback = callback;
	}

	public void setOnPaidEventListener(OnPaidEventListener listener) {
		mPaidListener = listener;
	}

	/**
	 * Every callback runs before show returns; with the SDK they come later, and dismissed only
	 * when the user closes the ad.
	 */
	public void show(Activity activity) {
		FullScreenContentCallback callback = mCallback;
		OnPaidEventListener paidListener = mPaidListener;
		if (callback != null) {
			callback.onAdShowedFullScreenContent();
			callback.onAdImpression();
		}
		if (paidListener != null) {
			paidListener.onPaidEvent(new AdValue(0, "USD", 0));
		}
		if (callback != null) {
			callback.onAdDismissedFullScreenContent();
		}
	}
}
