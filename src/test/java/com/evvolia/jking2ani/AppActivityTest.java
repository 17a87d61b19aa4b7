/*
 * Runs AppActivity through its lifecycle and reads the native calls logged under "MyGame" to check
 * sound, pausing, the wake lock, billing and ad teardown, with the statics reset before each test
 * by AppTestBase.
 */
package com.evvolia.jking2ani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.evvolia.AppTestBase;
import com.evvolia.payment.PaymentManager;
import com.evvolia.util.JniMethods;
import com.google.android.gms.ads.AdRequest;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Every test runs on a 360 by 640 dp screen.
 */
@Config(qualifiers = "w360dp-h640dp")
public class AppActivityTest extends AppTestBase {

	@Test
	public void startResumesSoundAndFollowsRinger() {
		start();
		// A first start under the default ringer sends exactly one sound resume and leaves bMute
		// false.
		assertEquals(Collections.singletonList("NativeSetSoundResume()"), game());
		assertFalse(JniMethods.bMute);

		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// With the ringer silenced, a second start must make checkSoundMode report true.
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		start();
		assertTrue(JniMethods.checkSoundMode());
	}

	@Test
	public void lockScreenDelaysSoundUntilUserPresent() {
		KeyguardManager km = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
		// Restricted input mode makes the keyguard report the screen locked, so start must send
		// nothing to the game and set bPauseContinue instead.
		shadowOf(km).setinRestrictedInputMode(true);
		AppActivity activity = start();
		assertTrue(game().isEmpty());
		assertTrue(activity.bPauseContinue);

		activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle();
		// The second unlock broadcast must add no call: the game still holds just one resume.
		activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle();
		assertEquals(Collections.singletonList("NativeSetSoundResume()"), game());
		assertFalse(activity.bPauseContinue);
	}

	@Test
	public void powerKeyPausesGameAndOtherKeysDoNot() {
		AppActivity activity = start();
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_POWER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POWER)));
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		// onKeyDown consumes only the power key, whose NativeSetPause follows the resume sent by
		// start.
		assertEquals(Arrays.asList("NativeSetSoundResume()", "NativeSetPause()"), game());
	}

	@Test
	public void pauseResumeAndExitReleaseWhatStartTook() {
		AppActivity activity = start();
		// init_admob creates the banner that is loaded again after teardown.
		JniMethods.init_admob();
		idle();
		controller.pause();
		// onCreate and onResume each took the lock, and one pause still frees it
		assertFalse(activity.lock.isHeld());
		controller.resume();
		assertTrue(activity.lock.isHeld());
		controller.pause().stop().destroy();
		assertFalse(activity.lock.isHeld());
		assertFalse(PaymentManager.bInitialized);

		// Clearing the log first means only events logged after destroy are counted.
		ShadowLog.clear();
		JniMethods.mxAdmob.getBannerAd().loadAd(new AdRequest.Builder().build());
		idle();
		assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty());
	}

	@Test
	public void secondInstanceInTheTaskLeavesTheGameRunning() {
		start();
		JniMethods.init_admob();
		idle();
		ActivityController<AppActivity> second = Robolectric.buildActivity(AppActivity.class);
		// A second activity that is not the task root is destroyed right after onCreate; billing
		// and the banner's analytics must stay as they were, unlike after the full teardown in the
		// test above.
		shadowOf(second.get()).setIsTaskRoot(false);
		// Android destroys it right after onCreate, as the engine finished it there
		second.create().destroy();
		assertTrue(PaymentManager.bInitialized);
		ShadowLog.clear();
		JniMethods.mxAdmob.getBannerAd().loadAd(new AdRequest.Builder().build());
		idle();
		assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").size());
	}
}
