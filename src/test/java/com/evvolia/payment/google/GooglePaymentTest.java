/*
 * Drives the GooglePayment activity through its launch intent and checks its outcome. Depending on
 * the test, that is the dialog it shows, whether it finishes, its result intent, or the state row
 * it writes to the purchase table in payment_4.db. IabHelper's static hooks decide whether the
 * next purchase is paid and which products have a price. Database state is read straight from the
 * file, apart from the activity.
 */
package com.evvolia.payment.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvolia.AppTestBase;
import com.evvolia.jking2ani.R;
import com.evvolia.payment.PaymentDatabase;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class GooglePaymentTest extends AppTestBase {

	private static GooglePayment open(Intent intent) {
		// setup() takes the activity through create, start and resume; idle then delivers queued
		// answers before any check.
		GooglePayment screen = Robolectric.buildActivity(GooglePayment.class, intent).setup().get();
		idle();
		return screen;
	}

	private static GooglePayment buy() {
		return open(new Intent().putExtra("id", "item_1").putExtra("money", 100)
				.putExtra("gameid", "game").putExtra("freedownmode", true));
	}

	/**
	 * Opens the database file read-only and returns the state of the first row for the product, or
	 * -1 when it has no row.
	 */
	private static int state(String id) {
		Context context = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("payment_4.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("SELECT state FROM purchase WHERE product_id = ?", new String[] { id })) {
			return c.moveToFirst() ? c.getInt(0) : -1;
		} finally {
			db.close();
		}
	}

	@Test
	public void unpaidPurchaseShowsCancelAndOkRecordsFailure() {
		GooglePayment screen = buy();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.error_iap_error_user_cancel), shadowOf(dialog).getMessage().toString());
		// The screen waits on the dialog: nothing is recorded and it does not finish until the
		// neutral button is clicked.
		assertFalse(screen.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		// A cancelled purchase is expected to be stored as state 1.
		assertEquals(1, state("item_1"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void paidPurchaseIsConsumedAndReplacesEarlierState() {
		try (PaymentDatabase db = new PaymentDatabase(RuntimeEnvironment.getApplication(), 4)) {
			// Seeds state 1 for item_1; state() reads only the first matching row, so reading 0
			// afterwards shows the paid result replaced that row rather than sitting behind it.
			db.updatePurchase(null, "item_1", 1);
		}
		IabHelper.payNextPurchase();
		GooglePayment screen = buy();
		assertEquals(0, state("item_1"));
		assertTrue(screen.isFinishing());
		// A paid flow finishes without showing any dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void priceQueryReturnsKnownPrices() {
		IabHelper.addTestProduct("item_1", "$0.99");
		GooglePayment screen = open(new Intent().putExtra("itempirce", true)
				.putStringArrayListExtra("itemIds", new ArrayList<String>(Arrays.asList("item_1", "item_x"))));
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("{\"item_1\":\"$0.99\"}", shadowOf(screen).getResultIntent().getStringExtra("data"));
	}

	@Test
	public void backKeyIsIgnored() {
		GooglePayment screen = buy();
		screen.onBackPressed();
		// Back must not close the screen while a purchase is in progress.
		assertFalse(screen.isFinishing());
	}
}
