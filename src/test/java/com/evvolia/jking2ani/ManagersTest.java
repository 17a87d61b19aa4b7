/*
 * Checks the game message channel, the one-time terms and consent dialogs, and the country lookup,
 * setting the country through the telephony service's network country code before each start.
 */
package com.evvolia.jking2ani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.evvolia.AppTestBase;
import com.evvolia.util.CrossManager;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class ManagersTest extends AppTestBase {

	private static void setNetworkCountry(String country) {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setNetworkCountryIso(country);
	}

	/**
	 * Assumes the dialog has a message view; its text is compared with the string resource.
	 */
	private static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void gameMessagesAnswerPricesAndRoundTripTheRecord() {
		start();
		// No prices have come from billing yet, so the initial "{}" is the answer.
		assertEquals("{}", AppActivity.mxPlayGameMessage("{\"cmd\":\"getItemPrice\"}"));
		String record = "{\"m_win\":3,\"m_draw\":1,\"m_lose\":2}";
		// setSaveData answers with the stored record, here the same string as was sent.
		assertEquals(record, AppActivity.mxPlayGameMessage("{\"cmd\":\"setSaveData\",\"data\":" + record + "}"));
		assertEquals(record, AppActivity.mxPlayGameMessage("{\"cmd\":\"getSaveData\"}"));

		// A full teardown and a new start must bring the record back from the saved file.
		controller.pause().stop().destroy();
		start();
		assertEquals(record, AppActivity.mxPlayGameMessage("{\"cmd\":\"getSaveData\"}"));
		// Both an unknown cmd and a message that is not JSON are answered with the empty string.
		assertEquals("", AppActivity.mxPlayGameMessage("{\"cmd\":\"unknown\"}"));
		assertEquals("", AppActivity.mxPlayGameMessage("not json"));
	}

	@Test
	public void koreanUserAgreesOnceToTheTerms() {
		setNetworkCountry("kr");
		start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(controller.get().getString(R.string.agree_message), message(dialog));
		// The dialog cannot be cancelled, so it closes through its button, not through back.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		// Forgetting the shown dialog lets the check below see only what the second start shows.
		ShadowAlertDialog.reset();
		controller.pause().stop().destroy();
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void eeaUserAnswersGdprOnce() {
		setNetworkCountry("de");
		start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(controller.get().getString(R.string.gdpr_message), message(dialog));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		SharedPreferences gdpr = controller.get().getSharedPreferences("gdpr", 0);
		assertTrue(gdpr.getBoolean("answered", false));
		// consent is read with a default of true here, so false proves the decline was written.
		assertFalse(gdpr.getBoolean("consent", true));

		ShadowAlertDialog.reset();
		controller.pause().stop().destroy();
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void noDialogOutsideKoreaAndTheEea() {
		// The United States is neither Korea nor in the EEA list, so neither dialog appears.
		setNetworkCountry("us");
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void countryIsTheNetworksElseTheLocales() {
		start();
		setNetworkCountry("DE");
		assertEquals("de", CrossManager.cross_getCountry());

		Locale before = Locale.getDefault();
		try {
			Locale.setDefault(Locale.FRANCE);
			// An empty network code falls back to the default locale's country, "FR", lower-cased;
			// the finally restores the locale so later tests see the usual one.
			setNetworkCountry("");
			assertEquals("fr", CrossManager.cross_getCountry());
		} finally {
			Locale.setDefault(before);
		}
	}
}
