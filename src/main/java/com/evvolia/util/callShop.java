/*
 * Each method appends its argument to a fixed store page address and wraps it in an ACTION_VIEW
 * intent for the caller to start. Only the Google search encodes its argument, so product ids are
 * used as given.
 */
package com.evvolia.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Builds the ACTION_VIEW intents that open a store's public page for an app.
 */
public class callShop
{
	private static final String GOOGLE_DETAIL_URL	= "https://play.google.com/store/apps/details?id=";
	private static final String GOOGLE_SEARCH_URL	= "https://play.google.com/store/search?q=";
	// ONE store serves the Korean carriers' (SKT, KT, LG U+) apps
	private static final String ONESTORE_DETAIL_URL	= "https://m.onestore.co.kr/mobilepoc/apps/appsDetail.omp?prodId=";
	private static final String SAMSUNG_DETAIL_URL	= "https://galaxystore.samsung.com/detail/";
	private static final String AMAZON_DETAIL_URL	= "https://www.amazon.com/gp/mas/dl/android?p=";

	private static Intent view(String url)
	{
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}

	public static Intent shopProductGoogle(String id)
	{
		return view(GOOGLE_DETAIL_URL + id);
	}

	public static Intent shopSearchGoogle(String query)
	{
		// Uri.encode escapes spaces and reserved characters, so "a b&c" becomes "a%20b%26c".
		return view(GOOGLE_SEARCH_URL + Uri.encode(query));
	}

	public static Intent shopProductSK(Activity activity, String id)
	{
		return view(ONESTORE_DETAIL_URL + id);
	}

	/**
	 * The three Korean carrier methods all open the same ONE store page for the id.
	 */
	public static Intent shopProductKT(String id)
	{
		return view(ONESTORE_DETAIL_URL + id);
	}

	public static Intent shopProductLG(Activity activity, String id)
	{
		return view(ONESTORE_DETAIL_URL + id);
	}

	public static Intent shopProductSamsung(Activity activity, String id)
	{
		// Samsung's page takes the id as a path segment, not as a query value.
		return view(SAMSUNG_DETAIL_URL + id);
	}

	public static Intent shopProductAmazone(Activity activity, String id)
	{
		return view(AMAZON_DETAIL_URL + id);
	}
}
