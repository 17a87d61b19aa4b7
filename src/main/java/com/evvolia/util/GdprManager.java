/*
 * Shows the dialog only when the country from JniMethods.getCountry is in the EEA list and no
 * answer is saved yet. Either button writes both the answered flag and the consent value, so every
 * later init returns early.
 */
package com.evvolia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.evvolia.jking2ani.R;

import java.util.Arrays;
import java.util.List;

/**
 * Asks a user in the EEA once for consent to personalised ads. The answer is kept in the "gdpr"
 * preferences and never asked again.
 */
public class GdprManager
{
	private static final String PREFS_FILE = "gdpr";
	private static final String PREFS_ANSWERED = "answered";
	private static final String PREFS_CONSENT = "consent";

	// The 27 EU members, Iceland, Liechtenstein and Norway
	private static final List<String> EEA = Arrays.asList(
			"at", "be", "bg", "hr", "cy", "cz", "dk", "ee", "fi", "fr", "de", "gr", "hu", "ie", "it",
			"lv", "lt", "lu", "mt", "nl", "pl", "pt", "ro", "sk", "si", "es", "se", "is", "li", "no");

	public void init(final Activity activity)
	{
		// The list holds lower-case codes, so a network code such as "DE" is lower-cased first to
		// match "de".
		if( !EEA.contains(JniMethods.getCountry().toLowerCase()) ) return;

		final SharedPreferences prefs = activity.getSharedPreferences(PREFS_FILE, 0);
		// Either button sets this flag, so a user who declined is not asked again.
		if( prefs.getBoolean(PREFS_ANSWERED, false) ) return;

		new AlertDialog.Builder(activity)
			.setTitle(R.string.gdpr_title)
			.setMessage(R.string.gdpr_message)
			.setCancelable(false)
			.setPositiveButton(R.string.gdpr_agree, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Both keys go in one commit, so answered is never stored without its consent
					// value.
					prefs.edit().putBoolean(PREFS_ANSWERED, true).putBoolean(PREFS_CONSENT, true).commit();
				}
			})
			.setNegativeButton(R.string.gdpr_disagree, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					prefs.edit().putBoolean(PREFS_ANSWERED, true).putBoolean(PREFS_CONSENT, false).commit();
				}
			})
			.show();
	}
}
