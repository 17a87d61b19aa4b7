/*
 * Stand-in for the Google Mobile Ads SDK's RewardedAd, which no registry here serves: load reports
 * a new ad on the main thread, with nothing fetched. show puts nothing on screen; it reports, in
 * order, shown, impression, a paid event of value 0, the reward (10 "coins") and dismissed.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

public class RewardedAd {

	private static final int REWARD_AMOUNT = 10;
	private static final String REWARD_TYPE = "coins";

	private final ResponseInfo mResponseInfo = new ResponseInfo();
	private FullScreenContentCallback mCallback;
	private OnPaidEventListener mPaidListener;

	private RewardedAd() {
	}

	/**
	 * Always reports a loaded ad and never calls onAdFailedToLoad, unlike the SDK, whose load
	 * fetches over the network and can fail.
	 */
	public static void load(Context context, String adUnitId, AdRequest request, final RewardedAdLoadCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onAdLoaded(new RewardedAd());
				}
			}
		});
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
	 * Every callback runs synchronously inside this call, unlike the SDK, where they arrive later
	 * as the user watches.
	 */
	public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
		FullScreenContentCallback callback = mCallback;
		OnPaidEventListener paidListener = mPaidListener;
		if (callback != null) {
			callback.onAdShowedFullScreenContent();
			callback.onAdImpression();
		}
		if (paidListener != null) {
			paidListener.onPaidEvent(new AdValue(0, "USD", 0));
		}
		if (rewardListener != null) {
			rewardListener.onUserEarnedReward(new RewardItem(REWARD_AMOUNT, REWARD_TYPE));
		}
		if (callback != null) {
			callback.onAdDismissedFullScreenContent();
		}
	}
}
