/*
 * Stand-in for Firebase Analytics' FirebaseAnalytics, which no registry here serves: nothing is
 * sent anywhere; each call is written to the log under the tag "FirebaseAnalytics", with a
 * bundle's keys in sorted order, e.g. "logEvent paid_ad_impression {currency=USD, ...}".
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAnalytics {

	private static final String TAG = "FirebaseAnalytics";

	private static FirebaseAnalytics sInstance;

	private FirebaseAnalytics() {
	}

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new FirebaseAnalytics();
		}
		return sInstance;
	}

	/**
	 * Names and parameters go unchecked here; Firebase drops events whose names break its length
	 * or character rules.
	 */
	public void logEvent(String name, Bundle params) {
		Log.i(TAG, "logEvent " + name + " " + describe(params));
	}

	public void setUserProperty(String name, String value) {
		Log.i(TAG, "setUserProperty " + name + " " + value);
	}

	public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
		String activityName = activity == null ? null : activity.getClass().getName();
		Log.i(TAG, "setCurrentScreen " + activityName + " " + screenName + " " + screenClassOverride);
	}

	@SuppressWarnings("deprecation")
	private static String describe(Bundle bundle) {
		if (bundle == null) {
			return "null";
		}
		List<String> keys = new ArrayList<String>(bundle.keySet());
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder("{");
		for (String key : keys) {
			if (sb.length() > 1) {
				sb.append(", ");
			}
			sb.append(key).append('=').append(bundle.get(key));
		}
		return sb.append('}').toString();
	}
}
