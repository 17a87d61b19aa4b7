/*
 * Static bridge between the host activity and the game engine, covering ads, analytics, store and
 * share links, network checks, device identifiers, toasts, dialogs and vibration. The host must
 * assign activity before any call, and call initFirebase before anything reaches
 * mFirebaseAnalytics. That includes the paid-ad listeners and the analytics calls. init_admob runs
 * once and builds the banner, middle and full-screen ad objects and the reward-ad object. Until it
 * has run, the ad methods quietly do nothing. Most UI-facing calls are posted to the shared
 * handler rather than run on the caller's thread.
 */
package com.evvolia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evvolia.jking2ani.R;
import com.evvolia.payment.PaymentManager;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class JniMethods {
	/**
	 * Gson fills this from each element of the "params" array in sendAnalytics. Both fields stay
	 * strings, and the key's suffix decides later whether the value is sent as a number.
	 */
	private class AnalyticsParm {
		String key;
		String value;
	}
	
	private static final String TAG = "JniMethods";
	protected static final String PREFS_FILE = "device_id.xml";
	protected static final String PREFS_DEVICE_ID = "device_id";
	public static final boolean DEBUG = false;

	/**
	 * Shared context for every method here; it must be set before any call, because none of them
	 * checks it for null.
	 */
	public static Activity activity;
	/**
	 * Built when the class loads, so it is bound to the looper of whichever thread first touches
	 * JniMethods. Every posted Runnable runs on that thread.
	 */
	public static Handler handler = new Handler();

	/**
	 * Follows DEBUG, so with DEBUG false this is false too.
	 */
	final public static boolean BANNER_TEST_DEVICE = DEBUG;
	
	/**
	 * Request code that onActivityResult watches for; results carrying any other code are ignored.
	 */
	private static final int PLUS_ONE_REQUEST_CODE = 19199;
	
	// 광고 관련
	
	final public static boolean AD_BANNER_ON = true;
	final public static String AdId = "YOUR_BANNER_AD_UNIT_ID";
	final public static String ADX_AD_UNIT_ID = "YOUR_ADX_BANNER_AD_UNIT_ID";
	public static EvvoliaAdMob mxAdmob;

	// MidAd
	final public static boolean AD_MID_ON = true;
	final public static String MidAdId = "YOUR_MID_AD_UNIT_ID";
	final public static String ADX_MIDAD_UNIT_ID = "YOUR_ADX_MID_AD_UNIT_ID";

	/**
	 * When true, createFullAD and showFullAd return early. init_admob loads it from the "nad"
	 * preferences file under the key "bnad", defaulting to false.
	 */
	public static boolean bNoAd = false;

	// FULLAD
	final public static boolean FULLADON = AD_BANNER_ON;

	final public static String FullAdID = "YOUR_FULL_AD_UNIT_ID";
	final public static String ADX_INTERAD_UNIT_ID = "YOUR_ADX_INTER_AD_UNIT_ID";
	/**
	 * Read back unchanged by checkSoundMode.
	 */
	public static boolean bMute = false;

	// Video Ad
	public static AdmobReward mxAdmobReward;
	private static final String APP_ID = "YOUR_ADMOB_APP_ID";
	private static final String AD_UNIT_REWARD_ID = "YOUR_REWARD_AD_UNIT_ID";
	private static final String ADX_UNIT_REWARD_ID = "YOUR_ADX_REWARD_AD_UNIT_ID";

	/**
	 * Once-only guard set by init_admob. Every ad method checks it, so calls made before
	 * initialisation return without touching the still-null ad objects.
	 */
	public static boolean isMobileAdsInitializeCalled = false;

	public static final String GPLUS_ONE_URL = "https://play.google.com/store/apps/details?id=";

	// firebase analytics
	private static FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * The plus-button hooks below have empty bodies, so calls from the engine have no effect.
	 */
	public static void init_plusBtn() {
	}
	
	public static void refresh_plusBtn() {
	}
	
	public static void plusBtn_pos(float x, float y, float w, float h, float scalex, float scaley) {
	}
	
	public static void plusBtn_visible(boolean show, boolean force) {
	}

	public static void click_plusBtn() {
	}
	
	/**
	 * Only results with PLUS_ONE_REQUEST_CODE are forwarded, to click_plusBtn.
	 */
	public static void onActivityResult(int requestCode, int responseCode, Intent intent) {
		if( requestCode == PLUS_ONE_REQUEST_CODE ) {
			JniMethods.click_plusBtn();
		}
	}

	public static void init_admob() {
		// A second call returns here, so the ad objects and listeners are built exactly once.
		if( isMobileAdsInitializeCalled ) return;
		isMobileAdsInitializeCalled = true;

		// The flag must be read before createFullAD runs at the end of this method, since that
		// call checks it.
		bNoAd = activity.getSharedPreferences("nad", Context.MODE_PRIVATE).getBoolean("bnad", false);

		mxAdmob = new EvvoliaAdMob(activity);

		// Each paid event becomes a Firebase "paid_ad_impression" event carrying micros, currency,
		// precision, ad unit and mediation adapter. This needs initFirebase to have run first.
		mxAdmob.setBanner_PaidEventListener(new OnPaidEventListener() {
			@Override
			public void onPaidEvent(AdValue adValue) {
				Bundle params = new Bundle();
				params.putLong("valuemicros", adValue.getValueMicros());
				params.putString("currency", adValue.getCurrencyCode());
				params.putInt("precision", adValue.getPrecisionType());
				params.putString("adunitid", mxAdmob.mAdview.getAdUnitId());
				params.putString("network", mxAdmob.getMediationAdapterClassName(AdSize.BANNER));
				mFirebaseAnalytics.logEvent("paid_ad_impression", params);
			}
		});

		mxAdmob.setRectangle_PaidEventListener(new OnPaidEventListener() {
			@Override
			public void onPaidEvent(AdValue adValue) {
				Bundle params = new Bundle();
				params.putLong("valuemicros", adValue.getValueMicros());
				params.putString("currency", adValue.getCurrencyCode());
				params.putInt("precision", adValue.getPrecisionType());
				params.putString("adunitid", mxAdmob.mAdmiddleview.getAdUnitId());
				params.putString("network", mxAdmob.getMediationAdapterClassName(AdSize.MEDIUM_RECTANGLE));
				mFirebaseAnalytics.logEvent("paid_ad_impression", params);
			}
		});

		mxAdmob.setFull_PaidEventListener(new OnPaidEventListener() {
			@Override
			public void onPaidEvent(AdValue adValue) {
				Bundle params = new Bundle();
				params.putLong("valuemicros", adValue.getValueMicros());
				params.putString("currency", adValue.getCurrencyCode());
				params.putInt("precision", adValue.getPrecisionType());
				// The full-screen view may be null when the event fires, so the unit id configured
				// on the ad object is logged instead.
				if (mxAdmob.mFullview != null)
					params.putString("adunitid", mxAdmob.mFullview.getAdUnitId());
				else
					params.putString("adunitid", mxAdmob.mFullAdmobUnitId);
				params.putString("network", mxAdmob.getMediationAdapterClassName(AdSize.FULL_BANNER));
				mFirebaseAnalytics.logEvent("paid_ad_impression", params);
			}
		});

		// The reward ad is given the constant unit id, and its listener logs that same constant as
		// the ad unit.
		mxAdmobReward = new AdmobReward(activity, AD_UNIT_REWARD_ID);

		mxAdmobReward.setReward_PaidEventListener(new OnPaidEventListener() {
			@Override
			public void onPaidEvent(AdValue adValue) {
				Bundle params = new Bundle();
				params.putLong("valuemicros", adValue.getValueMicros());
				params.putString("currency", adValue.getCurrencyCode());
				params.putInt("precision", adValue.getPrecisionType());
				params.putString("adunitid", AD_UNIT_REWARD_ID);
				params.putString("network", mxAdmobReward.getMediationAdapterClassName());
				mFirebaseAnalytics.logEvent("paid_ad_impression", params);

			}
		});
		// Initialisation is asynchronous. The callback logs each adapter's status, then tells both
		// ad objects that bidding setup is finished.
		MobileAds.initialize(activity, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
				Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
				for (String adapterClass : statusMap.keySet()) {
					AdapterStatus status = statusMap.get(adapterClass);
					Log.d(TAG, String.format(
							"Adapter name: %s, Description: %s, Latency: %d",
							adapterClass, status.getDescription(), status.getLatency()));
				}

				mxAdmob.setOpenBiddingComplete ();
				mxAdmobReward.setOpenBiddingComplete ();
			}
		});

		// These three run right after initialize is started, not after its callback, so ad
		// creation does not wait for adapter setup to finish.
		createAd();
		createMidAd();
		createFullAD();
	}

	/**
	 * Creates a top-centred standard banner with the fixed unit id; does nothing before
	 * init_admob.
	 */
	public static void createAd()
	{
		if( !isMobileAdsInitializeCalled ) return;

		mxAdmob.createBannerAd (AdSize.BANNER, Gravity.TOP | Gravity.CENTER_HORIZONTAL, AdId,
				130, 1280);
	}

	public static void sendTrackerScreenInfo(String screen_page) {
	}
	
	public static void sendTrackerInfo(String category, String action, String label, String payment, long value) {
	}
	
	public static void sendTrackerInfo(String category, String action, String label, long value) {
	}

	public static void sendPaymentInfo(String initTime, String transId, String sku, float costEarnTokens, String unknown ) {
	}
	
	public static void goWithMob() {
	}
	
	public static void confirmPayment( int state ) {
	}

	public static String getPayment() {
		return "";
	}

	public static String getPhoneNumber() {
		return "";
	}

	/**
	 * AdAnchor is ignored; this only switches the banner view on.
	 */
	public static void showAd(int AdAnchor) {
		if( !isMobileAdsInitializeCalled ) return;

		mxAdmob.bannerOnlyView (true);
	}

	public static void hideAd() {
		if( !isMobileAdsInitializeCalled ) return;

		mxAdmob.bannerOnlyView (false);
	}

	public static void createMidAd()
	{
		if( !isMobileAdsInitializeCalled ) return;

		mxAdmob.createMiddleAd (AdSize.MEDIUM_RECTANGLE, Gravity.TOP | Gravity.CENTER_HORIZONTAL, MidAdId);
	}

	/**
	 * nPos is ignored and the result is always 0, whether or not ads were initialised.
	 */
	public static int showMidAd(int nPos) {
		if (!isMobileAdsInitializeCalled) return 0;

		mxAdmob.middleOnlyView (true);
		return 0;
	}

	public static void hideMidAd() {
		if( !isMobileAdsInitializeCalled ) return;

		mxAdmob.middleOnlyView (false);
	}

	public static void requestMidAd() {
	}

	/**
	 * Of the ad-creation methods, only this one and showFullAd also honour bNoAd.
	 */
	public static void createFullAD()
	{
		if( !isMobileAdsInitializeCalled ) return;

		if( bNoAd == true ) return;

		mxAdmob.createFullAd(FullAdID);
	}

	public static void showFullAd() {
		if( !isMobileAdsInitializeCalled ) return;

		if( bNoAd == true ) return;

		mxAdmob.fullOnlyView();
	}

	public static void requestFullAd() {
	}

	/**
	 * Delegates to the reward ad; does nothing before init_admob.
	 */
	public static void showVideoAd() {
		if( !isMobileAdsInitializeCalled ) return;

		mxAdmobReward.showVideoAd();
	}

	/**
	 * Returns false before init_admob; otherwise the reward object's own state.
	 */
	public static boolean getAdmobRewardState() {
		if( !isMobileAdsInitializeCalled ) return false;

		return mxAdmobReward.getAdmobRewardState();
	}

	/**
	 * Same test as checkNetSilent, but also shows a short toast when no network is connected.
	 */
	public static boolean checkNet() {
		if( !checkNetSilent() ) {
			makeToast("Please check your network connection and try again.");
			return false;
		}
		return true;
	}
	
	// network 상태 체크
	public static boolean checkNetSilent() {
		boolean bConnected = false;
		
		ConnectivityManager conMgr = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		
		// A null active network, or one that exists but is not connected, both count as offline.
		if (activeNetwork != null && activeNetwork.isConnected())
			bConnected = true;
		return bConnected;
	}
	
	// network 상태 체크
	public static int getConnectedType() {
		ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo;
		// Returns the ConnectivityManager type constant for a connected Wi-Fi, mobile or WiMAX
		// network. It returns -1 for no manager, no available network, a network that is not yet
		// connected, or any other type.
		if( connectivityManager != null ) {
			networkInfo = connectivityManager.getActiveNetworkInfo();
			if( networkInfo != null && networkInfo.isAvailable() ) {
				if( networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.getState() == NetworkInfo.State.CONNECTED ) {
					return ConnectivityManager.TYPE_WIFI;
				} else if( networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && networkInfo.getState() == NetworkInfo.State.CONNECTED ) {
					return ConnectivityManager.TYPE_MOBILE;
				} else if( networkInfo.getType() == ConnectivityManager.TYPE_WIMAX && networkInfo.getState() == NetworkInfo.State.CONNECTED ) {
					return ConnectivityManager.TYPE_WIMAX;
				}
			}
		}
		return -1;
	}
	
	// 구글 인앱 결제
	public static void purchase( String uid, String price, int number ) {
		// Only price is passed on; uid and number are not used.
		PaymentManager.getInstance(activity).purchase(price);
	}
	
	/**
	 * param_json must look like {"params":[{"key":"k","value":"v"}, ...]}. A null param_json logs
	 * nothing at all, and a null event_name still parses the params but skips the log.
	 */
	public static void sendAnalytics(final String event_name, final String param_json) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if( param_json != null ) {
					Gson gson = new Gson();

					JsonParser parser = new JsonParser();
					// Parsing happens inside the posted Runnable, so malformed JSON or a missing
					// "params" array throws on the handler thread, not in the caller.
					JsonObject root = parser.parse(param_json).getAsJsonObject();
					JsonArray rarray = root.get("params").getAsJsonArray();

					Bundle bundle=new Bundle();

					for( int i=0; i<rarray.size(); i++ ) {
						JsonElement jsonParam = rarray.get(i);
						AnalyticsParm parm = gson.fromJson(jsonParam, AnalyticsParm.class);
						// Elements without a key are skipped, so they add nothing to the bundle.
						if( parm.key != null ) {
							// Keys ending in value, level, score or count are stored as longs. For
							// example, {"key":"stage_level","value":"12"} gives
							// putLong("stage_level", 12), while a non-numeric value there makes
							// Long.valueOf throw NumberFormatException.
							if( parm.key.endsWith("value") || parm.key.endsWith("level") 
									|| parm.key.endsWith("score") || parm.key.endsWith("count") )
								bundle.putLong(parm.key, Long.valueOf(parm.value));
							else
								bundle.putString(parm.key, parm.value);
						}
					}
					
					if( event_name != null ) {
						mFirebaseAnalytics.logEvent(event_name, bundle);
					}
				}
			}
		});
	}
	
	/**
	 * A null property or null value drops the call silently, on the handler thread.
	 */
	public static void sendUserProperty(final String property, final String value) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if( property == null ) return;
				if( value == null ) return;
				
				mFirebaseAnalytics.setUserProperty(property, value);
			}
		});
	}
	
	/**
	 * Reports the screen against the shared activity; the screen class override is left null.
	 */
	public static void sendScreenname(final String screen_name) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if( screen_name == null ) return;
				
				mFirebaseAnalytics.setCurrentScreen(activity, screen_name, null);
			}
		});
	}
	
	/**
	 * Posts an empty Runnable, so subscribing and unsubscribing to topics currently have no
	 * effect.
	 */
	public static void setSubscribeTopic(final String topic_name) {
		handler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	
	public static void setUnsubscribeTopic(final String topic_name) {
		handler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	
	/**
	 * Must run before any analytics call or paid-ad event, because those use mFirebaseAnalytics
	 * without a null check.
	 */
	public static void initFirebase() {
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
	}
	
	/**
	 * Scans every installed package and returns true if any name contains one of the four listed
	 * substrings. The loop keeps going after a match, so the cost is always one pass over the full
	 * list.
	 */
	public static boolean noCheat() {
		boolean bFind = false;
		List<ApplicationInfo> apps = activity.getPackageManager().getInstalledApplications(0);
		for( int i=0, size=apps.size(); i<size; i++ ) {
			if( apps.get(i).packageName.indexOf("com.cih.gamecih2") != -1 || apps.get(i).packageName.indexOf("com.cih.game_cih") != -1 || apps.get(i).packageName.indexOf("cn.maocai.gamekiller") != -1 || apps.get(i).packageName.indexOf("idv.aqua.bulldog") != -1 )
				bFind = true;
		}
		return bFind;
	}
	
	/**
	 * The flag is passed through unchanged, with false as the second argument, on the handler
	 * thread.
	 */
	public static void setContinueGame(final boolean play) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				NativeMethods.NativeContinueGame(play, false);
			}
		});
	}
	
	public static boolean checkSoundMode() {
		return bMute;
	}
	
	public static void checkAgree() {
		handler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	
	/**
	 * Divides by densityDpi/160. For example, at 480 dpi the ratio is 3.0, so 300 px becomes 100.
	 * Any exception leaves 0, and the cast truncates toward zero.
	 */
	public static int getPixelToDp(Context mContext, int nValue)
	{
		float retValue = 0;
		try
		{
			float ratio = mContext.getResources().getDisplayMetrics().densityDpi / 160.0f;
			retValue = (nValue / ratio);
		}
		catch (Exception e)
		{
		}
		
		return (int)retValue;
	}
	
	/**
	 * The inverse conversion: at density 3.0, 100 dp becomes 300 px. It returns 0 if the lookup
	 * throws.
	 */
	public static int getDpToPixel(Context mContext, int nValue)
	{	
		float retValue = 0;
		
		try
		{
			retValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, nValue, mContext.getResources().getDisplayMetrics());
		}
		catch (Exception e)
		{
		}
		return (int)retValue;
	}
	
	
	// 광고 배너 사용에 따른 화면 조정
	public static boolean canSmartBanner(Context con, int nReference, int nOrigin) {
		// Returns true when the screen space scaled from the design height can hold a standard
		// banner.
		boolean bCheck = false;
		float fReference = nReference;
		float fOrigin = nOrigin;
		
		int deviceHeight = 0;
		try {
		    deviceHeight = con.getResources().getDisplayMetrics().heightPixels;
		}
		catch (Exception e) {
		}
		
		// Scales nReference from a design height of nOrigin to the real screen height. For
		// example, 1920 px screen, nOrigin 1280 and nReference 130 give (1920/1280)*130 = 195.
		// With nOrigin 0 and a non-zero height, the float becomes infinite and casts to
		// Integer.MAX_VALUE.
		int	position = (int)( ( deviceHeight / fOrigin ) * fReference );
		
		AdSize adSize = AdSize.BANNER;
		// A standard banner is 50 dp tall, so at density 3.0 this is 150 px. In the example above,
		// 195 >= 150 yields true.
		int height = adSize.getHeightInPixels(con);
		if (position >= height) {
			bCheck = true;
		}
		return bCheck;
	}
	/**
	 * Performs the identical computation to canSmartBanner: the scaled position is compared
	 * against the standard banner height in pixels.
	 */
	public static boolean canBanner(Context con, int nReference, int nOrigin) {
		boolean bCheck = false;
		float fReference = nReference;
		float fOrigin = nOrigin;
		
		int deviceHeight = 0;
		try {
		    deviceHeight = con.getResources().getDisplayMetrics().heightPixels;
		}
		catch (Exception e) {
		}
		
		int	position = (int)( ( deviceHeight / fOrigin ) * fReference );
		
		AdSize adSize = AdSize.BANNER;
		int height = adSize.getHeightInPixels(con);
		if (position >= height) {
			bCheck = true;
		}
		return bCheck;
	}
	
	// makeToast
	public static void makeToast(final String message) {
		// Null or empty messages return before anything is posted.
		if( message == null || message.length() <= 0 ) return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	// makeToast-Long
	public static void makeToastLong(final String message) {
		if( message == null || message.length() <= 0 ) return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message,Toast.LENGTH_LONG).show();
			}
		});
	}
	
	// heap memory
	public static void showHeap(){
		// Requests a collection first so the free and used numbers reflect reachable memory. All
		// values are logged in kilobytes, that is bytes divided by 1024.
		System.gc();
		
	    double freeMemory = Runtime.getRuntime().freeMemory() / 1024.0;
	    double totalMemory = Runtime.getRuntime().totalMemory() / 1024.0;
	    double maxheapMemory = Runtime.getRuntime().maxMemory() / 1024.0;
		
		double nativeHeap = Debug.getNativeHeapSize() / 1024.0;
	    double nativeHeapFreeSize = Debug.getNativeHeapFreeSize() / 1024.0;
	    double nativeHeapAllocatedSize = Debug.getNativeHeapAllocatedSize() / 1024.0;
		
		Log.d("DEBUG", "nativeHeap: " + nativeHeap);
		Log.d("DEBUG", "nativeHeapFree: " + nativeHeapFreeSize);
		Log.d("DEBUG", "nativeHeapUsed : " + nativeHeapAllocatedSize);
		Log.d("DEBUG", "------------------------------");
		Log.d("DEBUG", "Memory used by JVM: " + (totalMemory - freeMemory));
		Log.d("DEBUG", "freeMemory in JVM: " + freeMemory);
		Log.d("DEBUG", "totalMemory in JVM : " + totalMemory);
		Log.d("DEBUG", "maxMemory in JVM: " + maxheapMemory);
	}
	
	// update구매
	public static void goUpdate(final int telkind, final String aid) {
	    // The store page opens with CLEAR_TOP and SINGLE_TOP added. Whether or not the launch
	    // throws, the activity is then finished and the native end hook is called.
	    handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					Intent intent = callShop.shopProductGoogle(aid);
					intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					activity.startActivity(intent);
	    		} catch( Exception e ) {
	    		}
	    		activity.finish();
	    		NativeMethods.NativeGoEnd();
			}
	    });
	}
	
	// 광고용-스토어 열기
	public static void goMarketApp(final int telkind, final String aid) {
		// telkind selects the store. Cases 0 and 4 swallow launch failures, while the other store
		// cases let exceptions escape the Runnable. Case 7 and any unlisted value do nothing.
		handler.post(new Runnable() {
			@Override
			public void run() {
				switch(telkind){
					case 0: // Google
					{
						try {
							activity.startActivity(callShop.shopProductGoogle(aid) );
						}catch( Exception e) {
							 
						}
					}break;
					case 1: // SKT
					{
						activity.startActivity(callShop.shopProductSK(activity, aid) );
					}break;
					case 2: // KT
					{
						activity.startActivity(callShop.shopProductKT(aid) );
					}break;
					case 3: // LG
					{
						activity.startActivity(callShop.shopProductLG(activity, aid) );
					}break;
					case 4: // Global
					{
						try {
							activity.startActivity(callShop.shopProductGoogle(aid) );
						} catch( Exception e) {
						}
					}break;
					case 5: // Samsung
					{
						activity.startActivity(callShop.shopProductSamsung(activity, aid) );
					}break;
					case 6: // Naver
					{
						if( aid.startsWith("http://") == true ) {
							openUrl(aid);
						} else {
							try {
								Uri uri = Uri.parse("appstore://store?packageName=" + aid);
								Intent it = new Intent(Intent.ACTION_VIEW, uri);
								activity.startActivity(it);
							} catch (Exception e) {
								e.printStackTrace();
								openUrl("http://m.nstore.naver.com/appstore/web/detail.nhn?originalProductId=" + aid);
							}
						}
					}break;
					case 7: // App Store
					{
					}break;
					case 8: // Amazon
					{
						activity.startActivity(callShop.shopProductAmazone(activity, aid) );
					}break;
				}
			}
		});
	}
	
	// share
	public static void goshare(final int telkind) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try{
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
					// Every telkind except 8 shares the same Play Store link built from this app's
					// package name. 8 uses a different store's link.
					if(telkind  == 0) {
						intent.putExtra(Intent.EXTRA_TEXT, "\n\n" +"https://play.google.com/store/apps/details?id="+activity.getPackageName()+"\n");
					}else if(telkind  == 1) {
						intent.putExtra(Intent.EXTRA_TEXT, "\n\n" +"https://play.google.com/store/apps/details?id="+activity.getPackageName()+"\n");
			
					}else if(telkind  == 2) {
						intent.putExtra(Intent.EXTRA_TEXT, "\n\n" +"https://play.google.com/store/apps/details?id="+activity.getPackageName()+"\n");
					}else if(telkind  == 3) {
						intent.putExtra(Intent.EXTRA_TEXT, "\n\n" +"https://play.google.com/store/apps/details?id="+activity.getPackageName()+"\n");
					}else if(telkind  == 4) {
						intent.putExtra(Intent.EXTRA_TEXT, "\n\n" +"https://play.google.com/store/apps/details?id="+activity.getPackageName()+"\n");
					}else if(telkind  == 5) {
						intent.putExtra(Intent.EXTRA_TEXT, "\n\n" +"https://play.google.com/store/apps/details?id="+activity.getPackageName()+"\n");
					}else if(telkind  == 6) { 
						intent.putExtra(Intent.EXTRA_TEXT, "\n\n" +"https://play.google.com/store/apps/details?id="+activity.getPackageName()+"\n");
					}else if(telkind  == 7) { 
						intent.putExtra(Intent.EXTRA_TEXT, "\n\n" +"https://play.google.com/store/apps/details?id="+activity.getPackageName()+"\n");
					}else if(telkind  == 8) { 
						intent.putExtra(Intent.EXTRA_TEXT, "\n\n" +"http://www.amazon.com/gp/mas/dl/android?p="+activity.getPackageName()+"\n");
					} else{
						intent.putExtra(Intent.EXTRA_TEXT, "\n\n" +"https://play.google.com/store/apps/details?id="+activity.getPackageName()+"\n");
					}
					// Shown through a chooser so the user picks the target app. Any failure is
					// only printed.
					activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.mx_sharevia) )); 
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	
	// 해당 개발자 App list
	public static void goGoogleEvvolia() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					Uri uri = Uri.parse("http://play.google.com/store/apps/dev?id=1234567890123456789");
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					activity.startActivity(it);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// YouTube
	public static void goEvvoliaYouTube() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Opens the channel in the app whose package is named here when it has a launch
				// intent. If that explicit intent finds no activity, it falls back to any handler
				// of the plain URL.
				if(activity.getPackageManager().getLaunchIntentForPackage("com.google.android.youtube") != null) {
					try {
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
						intent.setPackage("com.google.android.youtube");
						intent.setData(Uri.parse("https://www.youtube.com/user/examplestudio1"));
						activity.startActivity(intent);
					} catch( android.content.ActivityNotFoundException anfe ) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/user/examplestudio1"));
						activity.startActivity(intent);
					}
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/user/examplestudio1"));
					activity.startActivity(intent);
				}
			}
		});
	}
	
	// 스토어에서 개발사 검색
	public static void goEvvolia(int telkind) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// telkind is ignored; this always opens a Play Store search for the fixed
					// studio name.
					activity.startActivity(callShop.shopSearchGoogle("examplestudio"));
				} catch (Exception e) {
				}
			}
		});
	}

	// 브라우저로 URL 열기
	public static void openUrl(final String uri)
	{
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Parsing and launch failures are both swallowed, so an unopenable URL does
				// nothing.
				try{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse( uri ) );
					activity.startActivity(intent);
				} catch( Exception e ) {
				}
			}
		});
	}

	// 고객 센터-Mail
	public static void kkoCSMailTo(final String mail) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Intent i = new Intent(Intent.ACTION_SEND);
				// The message/rfc822 type limits the chooser to apps that send email; the address
				// goes in as a one-element recipient array.
				i.setType("message/rfc822");
				i.putExtra(Intent.EXTRA_EMAIL, new String[]{mail});
				activity.startActivity(Intent.createChooser(i, "Send Email"));
			}
		});
	}
	
	public static final String md5(final String s) {
		try {
			// Create MD5 Hash  
			java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			// Hashes the string's bytes in the platform default charset, so the result depends on
			// that encoding.
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String  
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF stops negative bytes from sign-extending. The padding turns,
				// for example, byte 0x0a from "a" into "0a", so the 16-byte digest always gives 32
				// hex characters.
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			Log.e("ADD TEST DEVICE", "ADD TEST DEVICE ERROR!!");
		}
		// Only reached if MD5 is unavailable, in which case an empty string is returned.
		return "";
	}	
	
	/**
	 * Returns the ISO country code reported by the mobile network, not the locale.
	 */
	public static String getCountry() {
		return ((TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
	}
	
	/**
	 * Returns the default locale's toString form, for example "en_US".
	 */
	public static String getLanguage() {
		return Locale.getDefault().toString();
	}
	
	/**
	 * Returns the package versionName, or an empty string if the lookup fails.
	 */
	public static String getVersion() {
		String ver = "";
		try{
			ver = activity.getPackageManager().getPackageInfo( activity.getPackageName(), 0).versionName;
		}catch (Exception e) {
		}
		return ver;
	}
	
	public static String getDeviceUuid()
	{
		// SharedPreferences 에 이미 저장된 device_id 가 있는지 확인한다
		final SharedPreferences prefs = activity.getSharedPreferences(PREFS_FILE, 0);
		// The first call creates the id and stores it; later calls return the stored value, so the
		// id stays stable until app data is cleared.
		final String id = prefs.getString(PREFS_DEVICE_ID, null);
		// A stored value is round-tripped through UUID.fromString, which throws
		// IllegalArgumentException if the saved text is not a valid UUID.
		if (id != null ) {
			// 이미 저장된 device_id 가 있으면 이를 리턴한다
			return UUID.fromString(id).toString();
		} else {
			// 저장된 device_id가 없으면 새것을 만든다
			UUID uuid;
			String androidId = Settings.Secure.getString(activity.getContentResolver()
					, Settings.Secure.ANDROID_ID);

			try {
				// A missing ANDROID_ID, and one specific value, get a random UUID instead. Every
				// other id is hashed into a name-based UUID, so the same ANDROID_ID always yields
				// the same UUID.
				if( androidId != null && !"9774d56d682e549c".equals(androidId)) {
					uuid = UUID.nameUUIDFromBytes(androidId
							.getBytes("utf8"));
				} else {
					uuid = UUID.randomUUID();
				}
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}

			// device_id 를 저장한다
			prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
			
			// The id is saved with commit, a synchronous write, so it is already stored when this
			// returns.
			return uuid.toString();
		}
	}
	
	/**
	 * Removes the colons from the MAC text, for example "aa:bb:cc:dd:ee:ff" becomes
	 * "aabbccddeeff". getMacAddress never returns null, so this is at worst "".
	 */
	public static String getDeviceId() {
		String mac = getMacAddress(activity).replace(":", "");
		return mac != null ? mac : "";
	}
	
	/**
	 * Any exception while reading Wi-Fi info falls back to the persistent device UUID, and a null
	 * address becomes "".
	 */
	public static final String getMacAddress(final Context context) {
		String result = null;
		try {
			WifiManager wifiMan = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInf = wifiMan.getConnectionInfo();
			result = wifiInf.getMacAddress();
		} catch( Exception e ) {
			e.printStackTrace();
			result = getDeviceUuid();
		}
		return result == null ? "" : result;
	}
	
	/**
	 * The context parameter is ignored; the shared activity is used instead.
	 */
	public static final String getMacAddressNoColon( Context context) {
		return getMacAddress(activity).replace(":", "");
	}

	// exit
	public static void exitProgram() {
		// Closes the host activity only; nothing on the native side is notified here.
		activity.finish();
	}
	
	// vibrate
	public static void vibrate( long millisecond ) {
		((Vibrator)activity.getSystemService( Context.VIBRATOR_SERVICE)).vibrate(millisecond);
	}
	/**
	 * repeat is the pattern index to loop back to, or -1 to play the pattern once.
	 */
	public static void vibrateWithPattern( long[] pattern, int repeat ) {
		((Vibrator)activity.getSystemService( Context.VIBRATOR_SERVICE)).vibrate(pattern, repeat);
		/*
		 * Pattern is an array of longs where each element of the pattern alternates between turning the vibrator off, and then on, for a length of time indicated by the 0th index of the array. The 1st in the array is the next amount of time to keep the vibrator off. 2nd is next amount of time to keep the vibrator on.
		If you wanted to make a pattern that made the vibrator continually vibrate with small breaks in between, you could do: long[] pattern = {0, 200, 600};. and the the vibrator will wait 0 seconds, vibrate for 200 milliseconds, stop for 600 milliseconds, then vibrate for 200 milliseconds, stop for 600 milliseconds, and so on. 
		*/
	}
	/**
	 * Stops any vibration running, including a repeating pattern.
	 */
	public static void cancelVibrate() {
		((Vibrator)activity.getSystemService( Context.VIBRATOR_SERVICE)).cancel();
	}
	
	// alert
	public static void alert(final String text) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Titled with the app name. The OK button has no listener, so tapping it only
				// dismisses the dialog.
				new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.app_name).setMessage(text).setPositiveButton(android.R.string.ok, null).create().show();
			}
		});
	}
}
