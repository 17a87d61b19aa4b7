/*
 * Stand-in for the Google Mobile Ads SDK's LoadAdError, which no registry here serves: an AdError
 * for a failed load. The stand-in loads never fail, so none is made by it.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

	public LoadAdError(int code, String message) {
		super(code, message);
	}
}
