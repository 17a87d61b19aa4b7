/*
 * Stand-in for the Google Mobile Ads SDK's ResponseInfo, which no registry here serves: every
 * stand-in ad is said to come from the AdMob adapter itself.
 */
package com.google.android.gms.ads;

public class ResponseInfo {

	private static final String ADMOB_ADAPTER = "com.google.ads.mediation.admob.AdMobAdapter";

	public String getMediationAdapterClassName() {
		return ADMOB_ADAPTER;
	}
}
