package com.evvolia;

import com.android.billingclient.api.BillingClient;
import com.evvolia.jking2ani.AppActivity;
import com.evvolia.payment.google.IabHelper;
import com.evvolia.util.JniMethods;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts AppActivity as Android does and reads what the native game stand-in received. The
 * program's statics outlive a test in Robolectric's shared sandbox, so each test starts clean.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected ActivityController<AppActivity> controller;

	/**
	 * Runs before every test. Without it, ads and billing state from an earlier test stay in the
	 * shared sandbox.
	 */
	@Before
	public void resetStatics() {
		JniMethods.isMobileAdsInitializeCalled = false;
		JniMethods.mxAdmob = null;
		JniMethods.mxAdmobReward = null;
		JniMethods.bNoAd = false;
		// Clears what the billing classes kept from earlier tests.
		BillingClient.resetForTests();
		IabHelper.resetForTests();
	}

	protected AppActivity start() {
		// setup() runs create, start, postCreate, resume and visible, the order Android uses at
		// launch.
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		idle();
		return controller.get();
	}

	protected static void idle() {
		// Runs everything posted to the main looper, such as broadcasts, dialog clicks and
		// runOnUiThread tasks.
		ShadowLooper.idleMainLooper();
	}

	/** What the native game received, one line a call, e.g. "NativeSetPause()". */
	protected static List<String> game() {
		List<String> calls = new ArrayList<String>();
		// Only the "MyGame" tag is read, so other logging does not disturb the comparisons.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyGame")) {
			calls.add(item.msg);
		}
		return calls;
	}
}
