/*
 * Checks JniMethods' device and platform helpers in an xxhdpi app. It covers store, share and web
 * links read from the next started intent, device identifiers, network state, and vibration,
 * toasts and dialogs. It also covers cheat-package detection, StatusManager's file-backed status,
 * and the byte frame BillLog sends over a socket. Tests keep the started activity in the field a.
 * Intent and toast checks run after idle(), so posted work has run.
 */
package com.evvolia.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.evvolia.AppTestBase;
import com.evvolia.jking2ani.AppActivity;

import java.io.DataInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowWifiInfo;

@Config(qualifiers = "xxhdpi")
public class UtilTest extends AppTestBase {

	/**
	 * Prefixes of the two store detail URLs most market indexes use; the package name is appended
	 * to them.
	 */
	static final String PLAY = "https://play.google.com/store/apps/details?id=", ONE = "https://m.onestore.co.kr/mobilepoc/apps/appsDetail.omp?prodId=";
	AppActivity a;

	/**
	 * Runs queued tasks, then pops the next started intent, or null when nothing was started.
	 */
	Intent next() {
		idle();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void storePages() {
		a = start();
		// Expected prefix for each market index from 0 to 8; index 7 is expected to start nothing.
		String[] want = {PLAY, ONE, ONE, ONE, PLAY, "https://galaxystore.samsung.com/detail/", "appstore://store?packageName=", null, "https://www.amazon.com/gp/mas/dl/android?p="};
		for (int k = 0; k < 9; k++) {
			JniMethods.goMarketApp(k, "p.q");
			Intent i = next();
			if (want[k] == null) assertNull(i);
			else assertEquals(k + "", want[k] + "p.q", i.getDataString());
		}
		// Given a full URL, index 6 opens it unchanged instead of building a store link.
		JniMethods.goMarketApp(6, "http://x.y/p");
		assertEquals("http://x.y/p", next().getDataString());
		JniMethods.goEvvolia(0);
		assertEquals("https://play.google.com/store/search?q=examplestudio", next().getDataString());
		JniMethods.goUpdate(0, "p.q");
		Intent i = next();
		assertEquals(PLAY + "p.q", i.getDataString());
		// The flags must be exactly these two, and the activity then finishes, with NativeGoEnd
		// sent to the game.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, i.getFlags());
		assertTrue(a.isFinishing());
		assertTrue(game().contains("NativeGoEnd()"));
	}

	@Test
	public void links() {
		a = start();
		for (int k = 0; k < 10; k++) {
			JniMethods.goshare(k);
			Intent i = next();
			assertEquals(Intent.ACTION_CHOOSER, i.getAction());
			i = i.getParcelableExtra(Intent.EXTRA_INTENT);
			// Every share index wraps a send intent in a chooser. The text is two newlines, a
			// store link and a newline, and only index 8 uses its own http prefix.
			assertEquals("\n\n" + (k == 8 ? "http://www.amazon.com/gp/mas/dl/android?p=" : PLAY) + "com.evvolia.jking2ani\n", i.getStringExtra(Intent.EXTRA_TEXT));
		}
		JniMethods.goGoogleEvvolia();
		assertEquals("http://play.google.com/store/apps/dev?id=1234567890123456789", next().getDataString());
		String yt = "com.google.android.youtube";
		for (int k = 0; k < 2; k++) {
			JniMethods.goEvvoliaYouTube();
			Intent i = next();
			assertEquals("https://www.youtube.com/user/examplestudio1", i.getDataString());
			// The first pass has no launcher activity for that package, so none is set. The end of
			// the loop registers one, so the second pass expects the intent pinned to it.
			assertEquals(k == 0 ? null : yt, i.getPackage());
			ComponentName cn = new ComponentName(yt, yt + ".M");
			shadowOf(a.getPackageManager()).addActivityIfNotPresent(cn);
			IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
			f.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(a.getPackageManager()).addIntentFilterForActivity(cn, f);
		}
		JniMethods.openUrl("http://a.b/c");
		assertEquals("http://a.b/c", next().getDataString());
		JniMethods.kkoCSMailTo("x@y.z");
		// The mail intent also comes wrapped in a chooser.
		Intent i = next().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, i.getAction());
		assertArrayEquals(new String[] {"x@y.z"}, i.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	@Config(qualifiers = "ko-rKR")
	public void device() throws Exception {
		a = start();
		// the id many old devices share is not hashed: a random UUID is kept instead
		String bad = "9774d56d682e549c";
		Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, bad);
		String u = JniMethods.getDeviceUuid();
		// The UUID must not be derived from that id, and the same value must come back on later
		// calls and after a new start.
		assertNotEquals(UUID.nameUUIDFromBytes(bad.getBytes()).toString(), u);
		assertEquals(u, JniMethods.getDeviceUuid());
		start();
		assertEquals(u, JniMethods.getDeviceUuid());
		WifiInfo w = ShadowWifiInfo.newInstance();
		shadowOf(w).setMacAddress("aa:bb:cc:dd:ee:ff");
		shadowOf((WifiManager) a.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(w);
		assertEquals("aa:bb:cc:dd:ee:ff", JniMethods.getMacAddress(a));
		// The device id is the MAC address with its colons removed.
		assertEquals("aabbccddeeff", JniMethods.getDeviceId());
		// With no WifiManager available, the MAC lookup falls back to the stored UUID.
		assertEquals(u, JniMethods.getMacAddress(new ContextWrapper(a) {
			public Object getSystemService(String n) {
				return null;
			}
		}));
		assertEquals("0cc175b9c0f1b6a831c399e269772661", JniMethods.md5("a"));
		shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("kr");
		assertEquals("kr", JniMethods.getCountry());
		// The ko-rKR qualifier supplies both language and region.
		assertEquals("ko_KR", JniMethods.getLanguage());
		assertEquals("1.0", JniMethods.getVersion());
	}

	@Test
	public void network() {
		a = start();
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Pairs of network type and connected flag; the last is a Wi-Fi network still connecting,
		// which must count as offline.
		int[][] cases = {{ConnectivityManager.TYPE_WIFI, 1}, {ConnectivityManager.TYPE_MOBILE, 1}, {ConnectivityManager.TYPE_WIMAX, 1}, {ConnectivityManager.TYPE_WIFI, 0}};
		for (int[] c : cases) {
			boolean on = c[1] == 1;
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, c[0], 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.CONNECTING));
			assertEquals(on, JniMethods.checkNetSilent());
			assertEquals(on, JniMethods.checkNet());
			// -1 means no connected network.
			assertEquals(on ? c[0] : -1, JniMethods.getConnectedType());
		}
		idle();
		// One toast: the loop has a single offline case, and only checkNet shows a toast, not
		// checkNetSilent.
		assertEquals(1, ShadowToast.shownToastCount());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(JniMethods.checkNet());
		assertEquals(-1, JniMethods.getConnectedType());
		idle();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("Please check your network connection and try again.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deviceActions() {
		a = start();
		ShadowVibrator v = shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE));
		JniMethods.vibrate(500);
		assertTrue(v.isVibrating());
		assertEquals(500, v.getMilliseconds());
		long[] p = {0, 200, 600};
		JniMethods.vibrateWithPattern(p, 1);
		assertArrayEquals(p, v.getPattern());
		assertEquals(1, v.getRepeat());
		JniMethods.cancelVibrate();
		assertFalse(v.isVibrating());
		JniMethods.alert("hi");
		idle();
		assertEquals("JKing2ani", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Empty text shows no toast at all, short or long.
		JniMethods.makeToast("");
		JniMethods.makeToastLong("");
		idle();
		assertEquals(0, ShadowToast.shownToastCount());
		JniMethods.makeToast("s");
		idle();
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		JniMethods.makeToastLong("l");
		idle();
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		assertEquals("l", ShadowToast.getTextOfLatestToast());
		JniMethods.setContinueGame(true);
		idle();
		// Checks only the last message, since start() already sent others.
		assertEquals("NativeContinueGame(true, false)", game().get(game().size() - 1));
		// False with none of the listed packages installed, true when any one is; each is removed
		// before the next is tried.
		assertFalse(JniMethods.noCheat());
		for (String n : new String[] {"com.cih.gamecih2", "x.com.cih.game_cih", "cn.maocai.gamekiller", "idv.aqua.bulldog"}) {
			PackageInfo pi = new PackageInfo();
			pi.packageName = n;
			shadowOf(a.getPackageManager()).installPackage(pi);
			assertTrue(n, JniMethods.noCheat());
			shadowOf(a.getPackageManager()).removePackage(n);
		}
		assertFalse(JniMethods.checkSoundMode());
		JniMethods.bMute = true;
		assertTrue(JniMethods.checkSoundMode());
		// xxhdpi is density 3, so 300px is 100dp and 100dp is 300px.
		assertEquals(100, JniMethods.getPixelToDp(a, 300));
		assertEquals(300, JniMethods.getDpToPixel(a, 100));
		JniMethods.exitProgram();
		assertTrue(a.isFinishing());
	}

	@Test
	public void status() throws Exception {
		a = start();
		// Clears StatusManager's private static cache so the next loadStatus cannot return a
		// cached object.
		Field f = StatusManager.class.getDeclaredField("status");
		f.setAccessible(true);
		f.set(null, null);
		// With no cache and no saved file, a plain Status is returned.
		assertEquals(Status.class, StatusManager.loadStatus(a).getClass());
		S s = new S();
		s.n = 7;
		assertTrue(StatusManager.saveStatusToFile(a, s));
		// each save closes its file: fifty leave no more files open than one
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 50; i++) {
			StatusManager.saveStatusToFile(a, s);
		}
		// Allows fewer than 25 extra descriptors across 50 saves, well under one per save.
		assertTrue(new File("/proc/self/fd").list().length < open + 25);
		// Still the plain Status after saving, because the cached instance is returned rather than
		// the file.
		assertEquals(Status.class, StatusManager.loadStatus(a).getClass());
		f.set(null, null);
		Status r = StatusManager.loadStatus(a);
		// Once the cache is cleared the saved S is read back with n of 7, and that instance is
		// then cached.
		assertEquals(7, ((S) r).n);
		assertSame(r, StatusManager.loadStatus(a));
	}

	/**
	 * A Status subclass carrying one int, so a save and load round trip can be checked.
	 */
	static class S extends Status {
		int n;
		S() {
			super(null);
		}
	}

	static byte[] send(String u, String g, String c, int platform) throws Exception {
		// Listens on a free loopback port with a backlog of one and 10-second timeouts, so a
		// missing connection fails instead of hanging. The amount sent is always 1000.
		try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			ss.setSoTimeout(10000);
			BillLog.sendLog(null, "127.0.0.1", ss.getLocalPort(), u, g, c, 1000, platform, false);
			try (Socket s = ss.accept()) {
				s.setSoTimeout(10000);
				DataInputStream in = new DataInputStream(s.getInputStream());
				byte[] b = new byte[40];
				in.readFully(b);
				// Exactly one 40-byte frame, then end of stream: the sender must close after it.
				assertEquals(-1, in.read());
				return b;
			}
		}
	}

	/**
	 * Builds the expected frame: the tag at the start, byte 7 set to 32 (the payload's size), then
	 * 32 payload bytes each XORed with 'm'. In the payload, u takes 12 bytes at 0, g 4 bytes at 12
	 * and c 12 bytes at 16. Bytes 30 and 31 hold 1000 big-endian: 3 × 256 + 0xE8 (232) = 1000.
	 * Unused bytes stay 0, so they become 'm' after the XOR.
	 */
	static byte[] frame(String tag, String u, String g, String c) {
		byte[] b = new byte[40];
		System.arraycopy(tag.getBytes(), 0, b, 0, tag.length());
		b[7] = 32;
		byte[] r = new byte[32];
		System.arraycopy(u.getBytes(), 0, r, 0, u.length());
		System.arraycopy(g.getBytes(), 0, r, 12, g.length());
		System.arraycopy(c.getBytes(), 0, r, 16, c.length());
		r[30] = 3;
		r[31] = (byte) 0xE8;
		for (int i = 0; i < 32; i++) b[8 + i] = (byte) (r[i] ^ 'm');
		return b;
	}

	@Test
	public void billLog() throws Exception {
		a = start();
		// A short g such as "12" is zero-padded in its 4-byte slot.
		for (String g : new String[] {"1234", "12"})
			assertArrayEquals(g, frame("MXG", "010123456789", g, "ITEM01"), send("010123456789", g, "ITEM01", BillLog.GOOGLE));
	}

	@Test
	public void billLogCutsFieldsAndTagsPlatforms() throws Exception {
		// Values longer than their slot are cut: 13 characters become 12, and "12345" becomes
		// "1234". Null becomes "NULL", and each platform constant gives its own tag.
		assertArrayEquals(frame("MXS", "abcdefghijkl", "NULL", "NULL"), send("abcdefghijklm", null, null, BillLog.SKT));
		assertArrayEquals(frame("MXK", "NULL", "1234", "abcdefghijkl"), send(null, "12345", "abcdefghijklm", BillLog.KT));
		assertArrayEquals(frame("MXL", "u", "g", "c"), send("u", "g", "c", BillLog.LGU));
		assertArrayEquals(frame("MX6", "u", "g", "c"), send("u", "g", "c", BillLog.EXTRA));
	}
}
