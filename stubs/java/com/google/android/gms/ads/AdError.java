/*
 * Stand-in for the Google Mobile Ads SDK's AdError, which no registry here serves: a plain value
 * holding an error code and message. Nothing in the stand-in SDK fails, so none is made by it.
 */
package com.google.android.gms.ads;

public class AdError {

	private final int mCode;
	private final String mMessage;

	/**
	 * The SDK's AdError constructor also takes a domain; this stub has none.
	 */
	public AdError(int code, String message) {
		mCode = code;
		mMessage = message;
	}

	public int getCode() {
		return mCode;
	}

	public String getMessage() {
		return mMessage;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{code=" + mCode + ", message=" + mMessage + "}";
	}
}
