/*
 * Hosts the Cocos2d-x game as its Android activity and connects it to billing, ads, the wake lock
 * and sound. Only the task-root instance runs onCreate in full: it sets the static references,
 * starts billing with three callbacks, takes a wake lock, reads the ringer mode into the mute
 * flag, and initialises the helper managers. The lifecycle methods pause and resume the ad objects
 * and forward events to the multiplayer listener. onResume resumes native sound at once, or after
 * the user unlocks the screen through unlockdone. bPauseContinue records whether that receiver is
 * registered.
 */
package com.evvolia.jking2ani;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.evvolia.payment.PaymentManager;
import com.evvolia.payment.PurchaseListener;
import com.evvolia.util.AgreeManager;
import com.evvolia.util.CrossManager;
import com.evvolia.util.GdprManager;
import com.evvolia.util.JniMethods;
import com.evvolia.util.MoreManager;
import com.evvolia.util.NativeMethods;
import com.evvolia.util.Util;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {
	
	public MxPlayGameMultiListener	mxPlayGameMultiListener;
    public AgreeManager 			agrManager;
    public GdprManager 				gdprManager;
	public MoreManager				moreManager;
	public CrossManager				crossManager;
    public boolean bKor;
	
	public static final boolean DEBUG_ON 		= false;	   
    private static final String TAG = "AppActivity";
    /**
     * Set only by the task-root instance in onCreate. onDestroy compares against it to tell that
     * instance apart, and mxPlayGameMessage and the billing callbacks reach the game through it.
     */
    public static AppActivity	activity;
    public PowerManager pm;
	public PowerManager.WakeLock lock = null;


	static {
		try
		{
			// Runs once when the class is first loaded, so the native library is in place before
			// any instance is created.
			System.loadLibrary("MyGame");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Created in onCreate on the main thread, so it posts to the main looper.
	 */
	protected static Handler handler;

	public static final int RESULT_FAIL	= 0;
	public static final int RESULT_SUCCESS	= 1;

    @Override
    public void onStart() {
        super.onStart();
        mxPlayGameMultiListener.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mxPlayGameMultiListener.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onPause() 
    {
    	// Ads are paused before super.onPause here, and onResume resumes them after
    	// super.onResume, so the two steps mirror each other.
    	if (JniMethods.mxAdmob != null) {
			JniMethods.mxAdmob.pause();
		}
    	if (JniMethods.mxAdmobReward != null) {
			JniMethods.mxAdmobReward.pause();
		}
    	
        super.onPause();
		
		mxPlayGameMultiListener.onPause();
		
		// onPause releases the lock that onCreate and onResume acquire; it is not reference
		// counted, so one release frees it while the game is in the background.
		if (lock != null) {
			lock.release();
		}
    }

	/**
	 * True exactly while unlockdone is registered and the sound resume is still pending.
	 */
	public boolean bPauseContinue = false;
    
    @Override
    protected void onResume() 
    {    	
	 	super.onResume();
	  	
       	if(JniMethods.mxAdmob != null)
		{
        	JniMethods.mxAdmob.resume();
       	}
    	if(JniMethods.mxAdmobReward != null)
		{
    		JniMethods.mxAdmobReward.resume();
       	}

       	// Takes back the hold that onPause released. Because the lock is not reference counted,
       	// the acquire in onCreate followed by this one still leaves a single hold.
       	lock.acquire();

        mxPlayGameMultiListener.onResume();
        
       	// bfirst starts true and is set false on the first resume, then stays false.
       	if(bfirst==true)
       	{
       		bfirst = false;
       	}

		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

		// 잠금 화면이면 잠금 해제 후에 사운드 재개
		if (km.inKeyguardRestrictedInputMode())
		{
			IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
			// This receiver is unregistered when USER_PRESENT arrives while bPauseContinue is true,
			// or by onDestroy; onResume registers it again each time the keyguard is up.
			this.registerReceiver(unlockdone, filter);
			bPauseContinue = true;
		}
		else
		{
			bPauseContinue = false;
			NativeMethods.NativeSetSoundResume();
		}
	
		JniMethods.refresh_plusBtn();

		// Hands focus back to the GL view if another view holds it, so key events reach the game.
		if (getCurrentFocus() != Cocos2dxGLSurfaceView.getInstance()) {
			Cocos2dxGLSurfaceView.getInstance().requestFocus();
		}
		
    }

	BroadcastReceiver    unlockdone = new BroadcastReceiver() {
		public static final String present = "android.intent.action.USER_PRESENT";
		@Override
		public void onReceive(Context context, Intent intent) {


			// A guard only, since the filter registers just this action.
			if(intent.getAction().equals(present)==false)
				return;

			// When the flag is already false, a repeated broadcast does nothing, so the receiver
			// is never unregistered twice. Unregistering twice would throw
			// IllegalArgumentException.
			if(bPauseContinue)
			{
				unregisterReceiver(unlockdone);
				bPauseContinue = false;
				NativeMethods.NativeSetSoundResume();
			}
		}

	};

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		 // The power key pauses the native game and consumes the event. Every other key goes to
		 // Cocos2dxActivity.
		 if (keyCode == KeyEvent.KEYCODE_POWER) {

			 NativeMethods.NativeSetPause();
			 return true;

		 }
		 
		 return super.onKeyDown(keyCode, event);
		
	}
    
    @Override
    protected void onDestroy() {
    	
    	// An instance that onCreate let go (not its task's root) set nothing up, so it tears down
    	// nothing of the game's own instance.
    	if (activity != this) {
    		super.onDestroy();
    		return;
    	}
    	
    	// Payment and ad objects are torn down only when they exist.
    	if(PaymentManager.bInitialized)
    		PaymentManager.getInstance(activity).destroy();
    	
    	if (JniMethods.mxAdmob != null) {
			JniMethods.mxAdmob.destroy();
		}
    	if (JniMethods.mxAdmobReward != null) {
			JniMethods.mxAdmobReward.destroy();
		}
    	if (lock != null) {
			lock.release();
		}
    	// Still waiting for the unlock: the receiver is registered, so it goes with the activity.
    	if (bPauseContinue) {
    		unregisterReceiver(unlockdone);
    	}
    	super.onDestroy();
		
    }
    
    public boolean bfirst = true;



	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

		// A second instance launched into an existing task stops here, so activity, handler, the
		// listener and the wake lock are never set for it. The engine has finished it, so Android
		// goes on to its onDestroy alone.
		if (!isTaskRoot()) {
			return;
		}
    	/*
    	 * For firebase analytics
    	 */
    	activity = this;
		JniMethods.activity = this;
    	JniMethods.initFirebase();
    	
        // The country comparison ignores case, so "KR" also sets bKor.
        bKor = JniMethods.getCountry().equalsIgnoreCase("kr");

        bPauseContinue = false;

		handler = new Handler();
    	// The listener is created before billing starts because the product-details callback
    	// writes prices into it.
    	mxPlayGameMultiListener = new MxPlayGameMultiListener(this);

    	/* Google Play In App */
    	PaymentManager.getInstance(AppActivity.activity)
				.initialize(new BillingClientStateListener() {
								@Override
								public void onBillingSetupFinished(BillingResult billingResult) {
									PaymentManager.getInstance(AppActivity.activity).queryPurchases();
								}

								@Override
								public void onBillingServiceDisconnected() {

								}

				}, new ProductDetailsResponseListener() {
							@Override
							public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
								// Only an OK response with a non-null list produces prices. Other
								// responses leave the listener's price data untouched.
								if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
									if (list == null) {
										return;
									}
									// Maps each one-time product id to its formatted price, for
									// example {"id":"$0.99"}. A duplicate id overwrites the
									// earlier entry, and an exception on one product is swallowed
									// so the rest are still added.
									JSONObject prices = new JSONObject();
									for (ProductDetails skuDetail : list) {
										try {
											if (skuDetail.getProductType().equals(BillingClient.ProductType.INAPP)) {
												if (skuDetail.getOneTimePurchaseOfferDetails() != null) {
													prices.put(skuDetail.getProductId(), skuDetail.getOneTimePurchaseOfferDetails().getFormattedPrice());
												}
											}
										} catch (Exception e) {
										}
									}

									// Sent as a single JSON string, which is "{}" when no product
									// qualified.
									mxPlayGameMultiListener.setItemPriceData(prices.toString());
								}
							}
						}

				, new PurchaseListener() {
							@Override
							public void onSuccess(Purchase purchase) {
								// Each product in the purchase is reported to native code
								// separately as {"result":"success","pid":id}.
								List<String> skus = purchase.getProducts();
								for (String sku : skus) {
									JSONObject json = new JSONObject();
									try {
										json.put("result", "success");
										json.put("pid", sku);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									PaymentManager.NativeonPurchasedEnd(json.toString());
								}


								// Any successful purchase, whatever the product, stores bnad=true
								// in the "nad" preferences and sets JniMethods.bNoAd. commit
								// writes synchronously.
								SharedPreferences preferences = activity.getSharedPreferences("nad", 0);

								SharedPreferences.Editor ed = preferences.edit();
								ed.putBoolean("bnad", true);
								JniMethods.bNoAd = true;
								ed.commit();

								Util.getInstance().ShowToast(activity, "Purchase Success");
							}

							@Override
							public void onFail() {
								Util.getInstance().ShowToast(activity, "Purchase Fail");
							}
						}

				);

    	
    	/* 절전모드 해제 */
    	pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		// Reference counting is turned off before the first acquire, so a single release always
		// frees the lock.
		lock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "global");
		lock.setReferenceCounted(false);
		lock.acquire();
		
		AudioManager audio_manager = (AudioManager) AppActivity.this.getSystemService(Context.AUDIO_SERVICE);
		// Any ringer mode other than normal, such as silent or vibrate, sets the mute flag.
		int ringerMode = audio_manager.getRingerMode();
		if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
			JniMethods.bMute = false;
		}
		else
		{
			JniMethods.bMute = true;
		}
    	
    	
    	gdprManager = new GdprManager();
    	gdprManager.init(this);
    	
    	agrManager = new AgreeManager();
    	agrManager.init(this);

		crossManager = new CrossManager();
		// A failure here is swallowed so that onCreate continues.
		try {
			crossManager.init(this, "AOS_PACKAGE", "webp", "720", 1);
		} catch (Exception e) {
		}

    	// moreManager is built on the GL thread, and only when a surface view exists. Until that
    	// runnable runs, it stays null.
    	if(getGLSurfaceView() != null) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					moreManager = new MoreManager();
					try {
						moreManager.init(AppActivity.activity,  "AOS_PACKAGE","webp", 1, CrossManager.cross_getCountry());
					} catch (Exception e) {
					}
				}
			});
    	}
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){

		super.onActivityResult(requestCode, resultCode, data);

		// The result goes to the multiplayer listener first, then to JniMethods.
		mxPlayGameMultiListener.onActivityResult(requestCode, resultCode, data);
		JniMethods.onActivityResult(requestCode, resultCode, data);
	}

	/*********************************************************
	 * MX Play Game
	 *********************************************************/
	public static String mxPlayGameMessage(String string) {
		// A static entry point that needs onCreate to have set activity and its listener.
		return activity.mxPlayGameMultiListener.mxPlayGameMessage(string);
	}
	
	
}
