package com.evvolia.util;

import android.app.Activity;

/**
 * Keeps what the more-games view is set up with. Nothing in this version opens that view, so
 * nothing is loaded.
 */
public class MoreManager
{
	protected Activity mAct;
	protected String mPackageName;
	protected String mImageType;
	protected int mMarket;
	protected String mCountry;

	/**
	 * Stores the arguments as given; nothing is checked or normalised, and nulls are kept.
	 */
	public void init(Activity activity, String packageName, String imageType, int market, String country)
	{
		mAct = activity;
		mPackageName = packageName;
		mImageType = imageType;
		mMarket = market;
		mCountry = country;
	}
}
