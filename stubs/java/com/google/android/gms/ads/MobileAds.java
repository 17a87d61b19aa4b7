/*
 * Stand-in for the Google Mobile Ads SDK's MobileAds, which no registry here serves: initialize
 * reports completion on the main thread, with no adapters.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

	private MobileAds() {
	}

	public static void initialize(Context context, final OnInitializationCompleteListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onInitializationComplete(new InitializationStatus());
				}
			}
		});
	}
}
