/*
 * Stand-in for the Google Mobile Ads SDK's AdValue, which no registry here serves: what a paid
 * event says an ad earned. The stand-in ads earn nothing, so they report a value of 0 USD.
 */
package com.google.android.gms.ads;

public class AdValue {

	private final int mPrecisionType;
	private final String mCurrencyCode;
	private final long mValueMicros;

	public AdValue(int precisionType, String currencyCode, long valueMicros) {
		mPrecisionType = precisionType;
		mCurrencyCode = currencyCode;
		mValueMicros = valueMicros;
	}

	public long getValueMicros() {
		return mValueMicros;
	}

	public String getCurrencyCode() {
		return mCurrencyCode;
	}

	public int getPrecisionType() {
		return mPrecisionType;
	}
}
