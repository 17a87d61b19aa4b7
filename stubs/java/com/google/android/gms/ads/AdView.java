/*
 * Stand-in for the Google Mobile Ads SDK's AdView, which no registry here serves: an empty View
 * the size of its AdSize. loadAd reports onAdLoaded and then one paid event of value 0 on the main
 * thread; nothing is fetched. A destroyed AdView reports nothing more.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {

	private AdSize mAdSize;
	private String mAdUnitId;
	private AdListener mAdListener;
	private OnPaidEventListener mPaidListener;
	private ResponseInfo mResponseInfo;
	private boolean mDestroyed = false;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		mAdSize = adSize;
		requestLayout();
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return mAdUnitId;
	}

	public void setAdListener(AdListener listener) {
		mAdListener = listener;
	}

	public void setOnPaidEventListener(OnPaidEventListener listener) {
		mPaidListener = listener;
	}

	/** Null until a load has been reported. */
	public ResponseInfo getResponseInfo() {
		return mResponseInfo;
	}

	/**
	 * This stub never checks that the ad size and unit id are set; the SDK throws
	 * IllegalStateException if they are not.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mDestroyed) {
					return;
				}
				mResponseInfo = new ResponseInfo();
				if (mAdListener != null) {
					mAdListener.onAdLoaded();
				}
				if (!mDestroyed && mPaidListener != null) {
					mPaidListener.onPaidEvent(new AdValue(0, "USD", 0));
				}
			}
		});
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
		mDestroyed = true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mAdSize == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		setMeasuredDimension(mAdSize.getWidthInPixels(getContext()), mAdSize.getHeightInPixels(getContext()));
	}
}
