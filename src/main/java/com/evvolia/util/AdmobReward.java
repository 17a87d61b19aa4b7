/*
 * Loads and shows one rewarded video ad through the Google Mobile Ads SDK and reports its state to
 * native code. Loading starts only after setOpenBiddingComplete(): the constructor clears
 * bOpenBiddingComplete, and createAndloadRewardedVideoAd returns early while it is false. A loaded
 * ad is kept in the static mRewardedVideoAd, native is told NativeVideoSet(true), and showVideoAd
 * plays it. A dismiss or a show failure clears the ad and loads the next one, while a load failure
 * reports false and retries. The activity and the ad are static, so a second instance replaces
 * both for the first.
 */
package com.evvolia.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdmobReward 
{
	/**
	 * When true, each step logs under TAG at error level.
	 */
	public static final boolean				DEBUG = true; 
	private static final String 			TAG = "AdmobReward";		
	// Pause before a failed load is asked again, so a failing network is not asked in a loop.
	private static final long				RELOAD_DELAY_MS = 30000;
	/**
	 * Shared by all instances and replaced by each constructor; every load, show and UI-thread
	 * post in this class goes through it.
	 */
	public static Activity 					activity = null; 
	
	protected String 						mRewardAdmobUnitId;
	private boolean							bRewardDone = false;
	/**
	 * Gate for loading: while it is false, createAndloadRewardedVideoAd does nothing.
	 */
	public boolean 							bOpenBiddingComplete = false;
	public interface MarketTrackingListener
	{
		public void onAdClicked();
		public void onAdImpression();		
	}

	/**
	 * Holds the ready ad, or null when none is loaded; showVideoAd, getAdmobRewardState and
	 * getMediationAdapterClassName all test it.
	 */
	private static RewardedAd mRewardedVideoAd = null;		
	private MarketTrackingListener trackingListener = null;	
	/**
	 * Read at each paid event rather than when the ad loads, so setting it after loading still
	 * takes effect.
	 */
	private OnPaidEventListener reward_PaidEventListener = null;	
	public void setReward_PaidEventListener(OnPaidEventListener listener) {
		this.reward_PaidEventListener = listener;		
	}
	public void setTrackingListener(MarketTrackingListener listener) {
		trackingListener = listener;		
	}
	
	/**
	 * Attached to each loaded ad in onAdLoaded; after a show ends, the dismiss and show-failure
	 * handlers drop the used ad and request the next, so a ready ad follows each show.
	 */
	public FullScreenContentCallback mRewardedAdCallback = new FullScreenContentCallback() {
		// Only calls super; the tracking listener's onAdClicked is called from the reward handler
		// in showVideoAd instead.
		public void onAdClicked() 
		{
			super.onAdClicked();
		}
		
		// Dismissed After Show Ad 
		public void onAdDismissedFullScreenContent() 
		{
			super.onAdDismissedFullScreenContent();
			
			if(DEBUG) Log.e(TAG, "onRewardedAdClosed() ");  
		
			// Cleared before the reload, so nothing plays the used ad while the next one loads.
			mRewardedVideoAd = null;
			createAndloadRewardedVideoAd(); 
		}
		
		public void onAdFailedToShowFullScreenContent(AdError e) 
		{
			super.onAdFailedToShowFullScreenContent(e);
			// The ad that failed is dropped and a new one requested, as after a dismiss.
			mRewardedVideoAd = null;
			createAndloadRewardedVideoAd();
		}
		public void onAdImpression() {
			super.onAdImpression();

			if(DEBUG) Log.e(TAG, "onAdImpression() ");

			if (trackingListener != null) {
				trackingListener.onAdImpression();
			}
		}		
		public void onAdShowedFullScreenContent() 
		{
			super.onAdShowedFullScreenContent();
		}
	};
	
	/**
	 * Passed to every RewardedAd.load call; its onAdLoaded is the only place mRewardedVideoAd
	 * receives a new ad.
	 */
	public RewardedAdLoadCallback mRewardedAdLoadCallback = new RewardedAdLoadCallback() 
	{
		public void onAdFailedToLoad(LoadAdError loadAdError) 
		{	
			super.onAdFailedToLoad(loadAdError);
			if(DEBUG) Log.e(TAG, "onAdFailedToLoad() " + loadAdError);
			// Native is told there is no video, on the UI thread as everywhere else in this class,
			// and the load is asked again after a pause; otherwise only a dismiss would ever load
			// the next ad.
			activity.runOnUiThread(new Runnable() {
				public void run() 
				{	
					NativeVideoSet(false);
				}
			});
			// Each further failure schedules another retry, so while loads keep failing one
			// request goes out every 30 seconds.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				public void run() 
				{
					createAndloadRewardedVideoAd();
				}
			}, RELOAD_DELAY_MS);
		}
		
		public void onAdLoaded(RewardedAd ad) 
		{
			super.onAdLoaded(ad);
			if(DEBUG) Log.e(TAG, "onAdLoaded() ");
			// Stored before native is told, so a showVideoAd call prompted by NativeVideoSet(true)
			// finds the ad.
			mRewardedVideoAd = ad;
			mRewardedVideoAd.setFullScreenContentCallback(mRewardedAdCallback);
			// Paid events are forwarded to whatever listener is set when they fire; with none set
			// they are dropped.
			mRewardedVideoAd.setOnPaidEventListener(new OnPaidEventListener() {
				public void onPaidEvent(AdValue adValue) {
					if(reward_PaidEventListener != null)
						reward_PaidEventListener.onPaidEvent(adValue);
				}			
			});
			activity.runOnUiThread(new Runnable() {
				public void run() 
				{	
					NativeVideoSet(true);
				}
			});
		}
	};
	
	/**
	 * Stores the activity and unit id and clears any held ad; its load call returns at once
	 * because the bidding gate is reset to false here.
	 */
	public AdmobReward(Activity activity, String unitID)
 	{
		AdmobReward.activity = activity;
		if(DEBUG) Log.e(TAG, "AdmobReward() ");
		bOpenBiddingComplete = false; 
		mRewardedVideoAd = null;
		mRewardAdmobUnitId = unitID;
		
		createAndloadRewardedVideoAd();		
	}
	
	/**
	 * Gives an empty string when no ad is held; otherwise it returns the adapter name from the
	 * loaded ad's response info.
	 */
	public String getMediationAdapterClassName() {
        if (mRewardedVideoAd == null) {
            return "";
        }
        return mRewardedVideoAd.getResponseInfo().getMediationAdapterClassName();
    }	
	
	/**
	 * Opens the gate and starts the first load; every later load comes from the ad callbacks.
	 */
	public void setOpenBiddingComplete() 
	{
		if(DEBUG) Log.e(TAG, "setOpenBiddingComplete() ");
		bOpenBiddingComplete = true;
		createAndloadRewardedVideoAd();
	}
	
	/**
	 * With no ad held the call does nothing and nothing is reported back.
	 */
	public void showVideoAd() 
	{
		if(DEBUG) Log.e(TAG, "showVideoAd() ");
		if( mRewardedVideoAd != null )
		{
			activity.runOnUiThread(new Runnable() 
			{			
				public void run() {
					mRewardedVideoAd.show(activity, new OnUserEarnedRewardListener() {
					@Override
						public void onUserEarnedReward(RewardItem rewardItem) {
						// On a reward, native gets the amount, a toast is shown and the tracking
						// listener's onAdClicked is called; the ad stays held until its dismiss
						// callback clears it.
						if( DEBUG ) Log.e(TAG, "onUserEarnedReward() " );

						activity.runOnUiThread(new Runnable() {
							public void run() {
								NativeVideoReward(rewardItem.getAmount());
							}
						});
						try{
							activity.runOnUiThread(new Runnable() {
								public void run() 
								{	
									Toast.makeText(activity, "Success",Toast.LENGTH_LONG).show();
									}
								});	
						}catch(Exception e){}

						
						if(trackingListener != null) {
							trackingListener.onAdClicked();
						}
					}
					});
				}
			});			
		}
	}	

	/**
	 * Answers through native rather than through the return value: NativeVideoSet gets true or
	 * false on the UI thread after this returns, and the method itself returns false in every
	 * case.
	 */
	public boolean getAdmobRewardState()
	{	
		if(DEBUG) Log.e(TAG, "getAdmobRewardState() ");
		activity.runOnUiThread(new Runnable() {
			public void run() 
			{
				if( mRewardedVideoAd != null )	
					NativeVideoSet(true);
				else
					NativeVideoSet(false);
			}
		});
		
		return false;
	}	
	
	public void pause() 
	{
	}	
	
	public void resume() 
	{
	}	
	
	public void destroy() 
	{	
	}	

	public void onRewardedVideoCompleted() {
	}

	/**
	 * Builds a default request and loads on the UI thread, with results arriving in
	 * mRewardedAdLoadCallback. Several calls in a row start several loads, and the last ad to load
	 * replaces mRewardedVideoAd.
	 */
	private void createAndloadRewardedVideoAd() 
	{
		if(DEBUG) Log.e(TAG, "createAndloadRewardedVideoAd() ");
		if(bOpenBiddingComplete == false) 
			return;
		
        activity.runOnUiThread(new Runnable() 
		{
            public void run() 
			{
              	AdRequest adRequest = new AdRequest.Builder().build();
              	RewardedAd.load(activity, mRewardAdmobUnitId, adRequest, mRewardedAdLoadCallback);
				if(DEBUG) Log.e(TAG, "createAndloadRewardedVideoAd() mRewardedAdLoadCallback ");  
            }
        });
    }
	
	/**
	 * Implemented in native code: NativeVideoSet receives whether an ad is ready and
	 * NativeVideoReward receives the earned amount; every call in this class ignores their int
	 * results.
	 */
	public static native int NativeVideoSet(boolean video);
	public static native int NativeVideoReward(int value);
}
