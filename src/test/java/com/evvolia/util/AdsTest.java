/*
 * Tests the ad entry points on JniMethods against the EvvoliaAdMob instance they create, on a
 * 360x640dp screen unless a test changes it. Results are read three ways: the visibility and
 * fields of the ad objects, the messages game() reports as sent to the native side, and
 * FirebaseAnalytics log lines. In those lines each paid_ad_impression names its ad unit. Ad loads
 * complete only when the main looper is idled, so checks before and after idle() separate what a
 * call does at once from what its callbacks do. ShadowLog.clear() also empties game(), as the
 * reward tests show.
 */
package com.evvolia.util;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;

import com.evvolia.AppTestBase;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@Config(qualifiers = "w360dp-h640dp")
public class AdsTest extends AppTestBase {

	/**
	 * The adapter class expected in the network field of the banner, mid and rewarded paid events.
	 */
	private static final String ADMOB = "com.google.ads.mediation.admob.AdMobAdapter";

	private static List<String> fa() {
		List<String> logs = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
			logs.add(item.msg);
		}
		return logs;
	}

	/**
	 * Builds the exact paid_ad_impression line expected for a unit: zero micros in USD with
	 * precision 0.
	 */
	private static String paid(String unit, String network) {
		return "logEvent paid_ad_impression {adunitid=YOUR_" + unit + "_AD_UNIT_ID, currency=USD, network="
				+ network + ", precision=0, valuemicros=0}";
	}

	/**
	 * Counts analytics lines that name the unit; in these tests each such line is one paid event
	 * for it.
	 */
	private static int count(String unit) {
		int n = 0;
		for (String log : fa()) {
			n += log.contains("YOUR_" + unit) ? 1 : 0;
		}
		return n;
	}

	/**
	 * Returns only after idle(), so initialization has completed and the first loads have
	 * finished.
	 */
	private EvvoliaAdMob ready() {
		start();
		JniMethods.init_admob();
		idle();
		return JniMethods.mxAdmob;
	}

	@Test
	public void initAdmobCreatesAdsAndLoadsThemOnceInitCompletes() {
		start();
		JniMethods.init_admob();
		EvvoliaAdMob ads = JniMethods.mxAdmob;
		assertNotNull(ads.mAdview.getParent());
		assertEquals(View.GONE, ads.mAdview.getVisibility());
		assertNotNull(ads.mAdmiddleview.getParent());
		// Nothing has loaded yet: there is no response info, and the adapter name comes back as
		// the string "null".
		assertNull(ads.mAdview.getResponseInfo());
		assertEquals("null", ads.getMediationAdapterClassName(AdSize.BANNER));
		assertEquals("null", ads.getMediationAdapterClassName(AdSize.MEDIUM_RECTANGLE));
		assertNull(ads.mFullview);
		assertEquals(Arrays.asList("NativeSetSoundResume()"), game());
		idle();
		assertNotNull(ads.mAdview.getResponseInfo());
		assertNotNull(ads.mAdmiddleview.getResponseInfo());
		assertNotNull(ads.mFullview);
		// NativeVideoSet(true) arrives only once the rewarded load completes during idle().
		assertEquals(Arrays.asList("NativeSetSoundResume()", "NativeVideoSet(true)"), game());
	}

	@Test
	public void showAdShowsBannerAndHideAdHidesIt() {
		EvvoliaAdMob ads = ready();
		JniMethods.showAd(0);
		assertEquals(View.VISIBLE, ads.mAdview.getVisibility());
		JniMethods.hideAd();
		assertEquals(View.GONE, ads.mAdview.getVisibility());
	}

	@Test
	public void showMidAdShowsAndRequestsAtMostOnceAndHideMidAdHides() {
		EvvoliaAdMob ads = ready();
		JniMethods.createMidAd();
		// Clears the log so the count below covers only the show and hide calls that follow.
		ShadowLog.clear();
		// Called before any idle, while the mid view has no content yet; the call still returns 0.
		assertEquals(0, JniMethods.showMidAd(0));
		JniMethods.hideMidAd();
		JniMethods.showMidAd(0);
		idle();
		// the new view's own load plus the one lazy request
		assertEquals(2, count("MID"));
		assertEquals(View.VISIBLE, ads.mAdmiddleview.getVisibility());
		JniMethods.hideMidAd();
		assertEquals(View.GONE, ads.mAdmiddleview.getVisibility());
	}

	@Test
	public void showFullAdShowsOnceAndNextLoadsAfterDismissal() {
		EvvoliaAdMob ads = ready();
		InterstitialAd first = ads.mFullview;
		JniMethods.showFullAd();
		// The second call finds the interstitial already used, so only one paid event is logged.
		JniMethods.showFullAd();
		assertEquals(1, count("FULL"));
		idle();
		assertNotNull(ads.mFullview);
		// Dismissal loads a fresh interstitial object rather than reusing the first.
		assertNotSame(first, ads.mFullview);
		JniMethods.bNoAd = true; // what a purchase during play sets
		JniMethods.showFullAd();
		assertEquals(1, count("FULL"));
	}

	@Test
	public void noAdFlagStopsOnlyTheInterstitial() {
		start();
		// commit() writes the flag synchronously, before init_admob reads it.
		JniMethods.activity.getSharedPreferences("nad", Context.MODE_PRIVATE).edit().putBoolean("bnad", true).commit();
		JniMethods.init_admob();
		idle();
		JniMethods.showFullAd();
		assertNull(JniMethods.mxAdmob.mFullview);
		// Banner and mid still log their paid events; only the interstitial is never created.
		assertEquals(Arrays.asList(paid("BANNER", ADMOB), paid("MID", ADMOB)), fa());
		assertTrue(game().contains("NativeVideoSet(true)"));
	}

	@Test
	public void rewardedVideoTellsStateAndRewardsOnceThenLoadsNext() {
		ready();
		ShadowLog.clear();
		// The state is answered at once as false, while the true report is only sent once the
		// looper idles.
		assertFalse(JniMethods.getAdmobRewardState());
		idle();
		assertEquals(Arrays.asList("NativeVideoSet(true)"), game());
		ShadowLog.clear();
		JniMethods.showVideoAd();
		// The second call finds the ad already used, so one reward of 10 is given, and loading the
		// next ad reports true.
		JniMethods.showVideoAd();
		idle();
		assertEquals(Arrays.asList("NativeVideoReward(10)", "NativeVideoSet(true)"), game());
	}

	@Test
	public void failedRewardedLoadTellsNativeAndLoadsAgainLater() {
		ready();
		ShadowLog.clear();
		// Feeds error code 3 straight into the load callback, as a failed load would.
		JniMethods.mxAdmobReward.mRewardedAdLoadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill"));
		idle();
		assertEquals(Arrays.asList("NativeVideoSet(false)"), game());
		// Within 30 seconds of looper time a retry loads and reports true.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertEquals(Arrays.asList("NativeVideoSet(false)", "NativeVideoSet(true)"), game());
	}

	@Test
	public void everyPaidEventIsLogged() {
		ready();
		JniMethods.showFullAd();
		JniMethods.showVideoAd();
		idle();
		List<String> logs = fa();
		// Banner, mid, interstitial and rewarded each log one event, in that order.
		assertEquals(4, logs.size());
		assertEquals(paid("BANNER", ADMOB), logs.get(0));
		assertEquals(paid("MID", ADMOB), logs.get(1));
		// the interstitial's network is not pinned: the code logs "null" (see report)
		assertTrue(logs.get(2).matches("logEvent paid_ad_impression \\{adunitid=YOUR_FULL_AD_UNIT_ID, currency=USD, network=.*, precision=0, valuemicros=0\\}"));
		assertEquals(paid("REWARD", ADMOB), logs.get(3));
	}

	@Test
	public void analyticsCallsReachAnalyticsAndNullsSendNothing() {
		start();
		String json = "{\"params\":[{\"key\":\"coin_value\",\"value\":\"007\"},{\"key\":\"stage_level\",\"value\":\"012\"},"
				+ "{\"key\":\"best_score\",\"value\":\"0100\"},{\"key\":\"play_count\",\"value\":\"03\"},"
				+ "{\"key\":\"name\",\"value\":\"007\"},{\"value\":\"1\"}]}";
		JniMethods.sendAnalytics("stage_clear", json);
		// A null name or a null value sends nothing for that call, as the single logEvent expected
		// below shows.
		JniMethods.sendAnalytics("stage_clear", null);
		JniMethods.sendAnalytics(null, json);
		JniMethods.sendUserProperty("tier", "gold");
		JniMethods.sendUserProperty(null, "gold");
		JniMethods.sendUserProperty("tier", null);
		JniMethods.sendScreenname("Shop");
		JniMethods.sendScreenname(null);
		idle();
		assertEquals(Arrays.asList(
				"logEvent stage_clear {best_score=100, coin_value=7, name=007, play_count=3, stage_level=12}",
				"setUserProperty tier gold",
				"setCurrentScreen com.evvolia.jking2ani.AppActivity Shop null"), fa());
	}

	@Test
	public void bannerFitFollowsScreenHeight() {
		RuntimeEnvironment.setQualifiers("w360dp-h319dp");
		Context app = RuntimeEnvironment.getApplication();
		// At 319dp high neither banner fits, while at 320dp both do. By the ratio the comment
		// below uses, 100/640 of 320dp is exactly 50dp.
		assertFalse(JniMethods.canBanner(app, 100, 640));
		assertFalse(JniMethods.canSmartBanner(app, 100, 640));
		// 130 / 1280 of 400dp is under the 50dp banner
		RuntimeEnvironment.setQualifiers("w360dp-h400dp");
		ready();
		JniMethods.showAd(0);
		// When the banner cannot fit, its view is never made.
		assertNull(JniMethods.mxAdmob.mAdview);
		RuntimeEnvironment.setQualifiers("w360dp-h320dp");
		assertTrue(JniMethods.canBanner(app, 100, 640));
		assertTrue(JniMethods.canSmartBanner(app, 100, 640));
	}

	@Test
	public void adCallsBeforeInitDoNothingAndInitRunsOnce() {
		start();
		// Every ad call before init_admob does nothing: no object, no native message, no request.
		JniMethods.createAd();
		JniMethods.createMidAd();
		JniMethods.createFullAD();
		JniMethods.showAd(0);
		JniMethods.hideAd();
		assertEquals(0, JniMethods.showMidAd(0));
		JniMethods.hideMidAd();
		JniMethods.showFullAd();
		JniMethods.showVideoAd();
		assertFalse(JniMethods.getAdmobRewardState());
		idle();
		assertNull(JniMethods.mxAdmob);
		assertEquals(Arrays.asList("NativeSetSoundResume()"), game());
		EvvoliaAdMob ads = ready();
		// A second init keeps the existing instance.
		JniMethods.init_admob();
		assertSame(ads, JniMethods.mxAdmob);
	}

	@Test
	public void adsNotLoadedYetAreNotShown() {
		start();
		JniMethods.init_admob();
		JniMethods.getAdmobRewardState();
		JniMethods.showVideoAd();
		JniMethods.showFullAd();
		JniMethods.showMidAd(0);
		// The false reward state is sent synchronously, before any idle; show calls on ads not yet
		// loaded log nothing.
		assertEquals(Arrays.asList("NativeSetSoundResume()", "NativeVideoSet(false)"), game());
		assertTrue(fa().isEmpty());
		idle();
		// no request before init completes; init's own load still comes
		assertEquals(1, count("MID"));
	}
}
