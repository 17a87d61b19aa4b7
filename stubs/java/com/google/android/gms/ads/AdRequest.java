/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest, which no registry here serves: an empty
 * request made through its Builder. No request leaves the device.
 */
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
