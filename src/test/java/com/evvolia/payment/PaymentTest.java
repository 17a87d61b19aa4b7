/*
 * Exercises in-app purchasing end to end through JniMethods.purchase. The in-memory BillingClient
 * plays the store, and idle() delivers its posted answers on the main looper. Each test seeds the
 * store with its static hooks, then triggers a purchase or a start. It then checks the message
 * sent to the game, the "bnad" preference, JniMethods.bNoAd and the latest toast. The store's
 * state is static, so a purchase one activity leaves owned is found by the next start in the same
 * test.
 */
package com.evvolia.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.evvolia.AppTestBase;
import com.evvolia.jking2ani.AppActivity;
import com.evvolia.util.JniMethods;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class PaymentTest extends AppTestBase {

	/**
	 * The message the game is expected to get for a successful item_1 purchase; assertPaidOnce
	 * counts it, so a double delivery fails.
	 */
	private static final String PAID = "NativeonPurchasedEnd({\"result\":\"success\",\"pid\":\"item_1\"})";

	private static void buy(String id) {
		JniMethods.purchase("uid", id, 1);
		// Runs the store's queued answers so the purchase outcome is visible when buy returns.
		idle();
	}

	private static String prices() {
		return AppActivity.mxPlayGameMessage("{\"cmd\":\"getItemPrice\"}");
	}

	private static void assertPaidOnce(AppActivity activity) {
		// Exactly one, not at least one: a purchase delivered twice must fail here.
		assertEquals(1, Collections.frequency(game(), PAID));
		assertTrue(activity.getSharedPreferences("nad", 0).getBoolean("bnad", false));
		assertTrue(JniMethods.bNoAd);
		assertEquals("Purchase Success", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unpaidPurchaseFailsWithoutNoAd() {
		AppActivity activity = start();
		BillingClient.addTestProduct("item_1", "$0.99");
		buy("item_1");
		assertEquals("Purchase Fail", ShadowToast.getTextOfLatestToast());
		// Without payNextPurchase the store ends the flow as USER_CANCELED, and the preference key
		// must not even be written.
		assertFalse(activity.getSharedPreferences("nad", 0).contains("bnad"));
		assertFalse(JniMethods.bNoAd);
		assertFalse(game().contains(PAID));
	}

	@Test
	public void paidPurchaseReachesGameAndSetsNoAd() {
		AppActivity activity = start();
		BillingClient.addTestProduct("item_1", "$0.99");
		BillingClient.payNextPurchase();
		buy("item_1");
		assertPaidOnce(activity);
	}

	@Test
	public void productDetailsSetPricesAndFailedAnswerKeepsThem() {
		start();
		BillingClient.addTestProduct("item_1", "$0.99");
		buy("item_1");
		assertEquals("{\"item_1\":\"$0.99\"}", prices());
		ShadowToast.reset();

		// asked before setup has finished: the store answers SERVICE_DISCONNECTED
		controller = Robolectric.buildActivity(AppActivity.class).create();
		JniMethods.purchase("uid", "item_1", 1);
		// Sets a distinct price before the failed details answer is delivered, so the check below
		// shows that answer left the table as it was.
		controller.get().mxPlayGameMultiListener.setItemPriceData("{\"item_1\":\"$1\"}");
		controller.start().resume().visible();
		idle();
		assertEquals("{\"item_1\":\"$1\"}", prices());
		assertEquals("Purchase Fail", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ownedPurchaseIsRestoredOnceAtStart() {
		// Owned before start, so the purchase query made at start is the one that finds it.
		BillingClient.addOwnedPurchase("item_1");
		AppActivity activity = start();
		assertPaidOnce(activity);
		// consumed, so a later query does not deliver it again
		PaymentManager.getInstance(null).queryPurchases();
		idle();
		assertPaidOnce(activity);
	}

	@Test
	public void exitEndsBillingAndLaterAnswersAreIgnored() {
		start();
		BillingClient.addTestProduct("item_1", "$0.99");
		BillingClient.payNextPurchase();
		JniMethods.purchase("uid", "item_1", 1);
		// the details answer launches the paid flow; its update is still on its way
		ShadowLooper.shadowMainLooper().runOneTask();
		// Destroying the activity ends the billing connection while the paid update is still
		// queued; the store delivers posted answers even after endConnection, so idle hands it
		// over and the checks show it is ignored.
		controller.pause().stop().destroy();
		idle();
		assertFalse(PaymentManager.bInitialized);
		assertFalse(game().contains(PAID));
		assertNull(ShadowToast.getTextOfLatestToast());

		// With the connection ended the store refuses to launch the flow, so this purchase fails
		// at once.
		buy("item_1");
		assertEquals("Purchase Fail", ShadowToast.getTextOfLatestToast());

		// the purchase left unconsumed is found by the next start
		assertPaidOnce(start());
	}
}
