package com.evvolia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.evvolia.jking2ani.R;

/**
 * Asks a user in Korea once to agree to the terms of service and the privacy policy. The
 * agreement is kept in the "agree" preferences and never asked again.
 */
public class AgreeManager
{
	private static final String PREFS_FILE = "agree";
	private static final String PREFS_AGREED = "agreed";

	public void init(final Activity activity)
	{
		// Only for country "kr", in any letter case.
		if( !JniMethods.getCountry().equalsIgnoreCase("kr") ) return;

		// Mode 0 is MODE_PRIVATE.
		final SharedPreferences prefs = activity.getSharedPreferences(PREFS_FILE, 0);
		if( prefs.getBoolean(PREFS_AGREED, false) ) return;

		new AlertDialog.Builder(activity)
			.setTitle(R.string.agree_title)
			.setMessage(R.string.agree_message)
			.setCancelable(false)
			.setPositiveButton(R.string.agree_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// commit writes synchronously, so the flag is on disk before the click
					// returns.
					prefs.edit().putBoolean(PREFS_AGREED, true).commit();
				}
			})
			.show();
	}
}
