package com.evvolia.util;

import android.app.Activity;

import java.util.Locale;

/**
 * Keeps what the cross-promotion view is set up with. Nothing in this version opens that view,
 * so nothing is loaded.
 */
public class CrossManager
{
	protected Activity mAct;
	protected String mPackageName;
	protected String mImageType;
	protected String mImageSize;
	protected int mMarket;

	public void init(Activity activity, String packageName, String imageType, String imageSize, int market)
	{
		mAct = activity;
		mPackageName = packageName;
		mImageType = imageType;
		mImageSize = imageSize;
		mMarket = market;
	}

	/**
	 * The mobile network's country code, else the locale's, lower-case.
	 */
	public static String cross_getCountry()
	{
		String country = JniMethods.getCountry();
		// Both null and empty fall back to the locale's country, which may itself be empty; then
		// "" is returned.
		if( country == null || country.length() == 0 ) {
			country = Locale.getDefault().getCountry();
		}
		// Locale.ROOT keeps the result the same under any default locale, e.g. "DE" gives "de".
		return country.toLowerCase(Locale.ROOT);
	}
}
