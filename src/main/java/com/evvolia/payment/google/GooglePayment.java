/*
 * Runs one in-app billing session as an Activity driven by IabHelper, in one of two modes chosen
 * by the boolean intent extra "itempirce". In price-query mode it looks up the SKUs in "itemIds"
 * and returns a JSON map of SKU to price in the "data" extra with RESULT_OK. Otherwise it queries
 * the inventory, consumes purchases still owned, launches the purchase flow for the "id" extra and
 * records each consumed SKU in PaymentDatabase. Control runs from startSetup through
 * mGotInventoryListener, purchaseStart, onActivityResult and mPurchaseFinishedListener to
 * mConsumeFinishedListener. The flags isPurchaseReady and isPurchaseStart decide when the consume
 * and alert callbacks finish the activity.
 */
package com.evvolia.payment.google;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.evvolia.jking2ani.R;
import com.evvolia.payment.PaymentDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class GooglePayment extends Activity {
    private static final String TAG = "GooglePayment";
    public static final boolean PAYMENT_TEST = false;
    public static final boolean DEBUG_ON = false;

    private static final String[] TEST_PURCHASE_CODE = { "android.test.purchased", "android.test.canceled", "android.test.refunded",
            "android.test.item_unavailable" };

    IabHelper mHelper;
    private ProgressDialog mProgressDialog;

    boolean isPurchaseReady = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getIntent().getStringExtra("key");
         // A missing "freedownmode" extra counts as true, so the helper is then built with "0".
         if(getIntent().getBooleanExtra("freedownmode", true)){
         mHelper = new IabHelper(this, getIntent().getStringExtra("gameid"),"0");
         }else{
         mHelper = new IabHelper(this, getIntent().getStringExtra("gameid"),"1");
         }
        mHelper.enableDebugLogging(DEBUG_ON);

        // Both flags start false so that consume callbacks and the alert's OK button do not treat
        // this session as a started purchase until purchaseStart sets them.
        isPurchaseReady = false;
        isPurchaseStart = false;
        
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
            	// If setup fails in price-query mode, the caller gets RESULT_CANCELED at once. In
            	// purchase mode the activity closes only when the user dismisses the error alert.
            	boolean isPriceQuery = getIntent().getBooleanExtra("itempirce", false);
                if (!result.isSuccess()) {
                	complain(getString(R.string.error_iap_setup));
                	if(isPriceQuery)
                	{
                		setResult(Activity.RESULT_CANCELED);
                		finish();
                	}
                    return;
                }

                if(isPriceQuery)
                {
                    showSpinner();
                    ArrayList<String> list = getIntent().getStringArrayListExtra("itemIds");
                    try {
                        // The true argument and the SKU list make the query load SKU details,
                        // which the inventory listener reads prices from.
                        mHelper.queryInventoryAsync(true, list, mGotInventoryListener);
                    } catch (Exception e) {
                    }
                }
                else
                {
                    try {
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }
    
    /**
     * Any earlier dialog is dismissed first so only one is showing. The timer closes this one
     * after 10000 ms even if no query result arrives.
     */
    public void showSpinner(){
    	dismissSpinner();
		mProgressDialog = ProgressDialog.show(GooglePayment.this, "", "Please Wait", false);
		TimerTask task = new TimerTask(){
			@Override
			public void run() {
				dismissSpinner();
			}
		};
		Timer timer = new Timer();
		timer.schedule(task, 10000);
	}
    
    public void dismissSpinner(){
		if(mProgressDialog!=null){
			mProgressDialog.dismiss();
		}
	}

    /**
     * The same code is passed to launchPurchaseFlow and handed back through onActivityResult to
     * handleActivityResult.
     */
    static final int RC_REQUEST = 10001; // arbitrary code to track this
                                         // request
    boolean isPurchaseStart = false;

    
     IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
     public void onQueryInventoryFinished(IabResult result, Inventory inventory)
     {
     	// A failed query in purchase mode only drops the spinner, leaving the activity open with
     	// no alert.
     	boolean isPriceQuery = getIntent().getBooleanExtra("itempirce", false);

     	if(result.isFailure())
     	{
     		dismissSpinner();
     		
     		if(isPriceQuery)
     		{
     			setResult(Activity.RESULT_CANCELED);
     			finish();
     		}
     		return;
     	}
     	
     	if(isPriceQuery)
     	{
     		dismissSpinner();
     		isPurchaseReady = false;

     		Intent callBack = new Intent();
     		
     		try {
				// Each SKU becomes a key with its price string as value, e.g. SKUs "a" and "b"
				// give {"a":"<price of a>","b":"<price of b>"}. If anything throws, RESULT_OK is
				// still returned but without the "data" extra.
				Map<String, SkuDetails> skuMap = inventory.mSkuMap;
				
				JSONObject jsonObj = new JSONObject();
				Iterator<String> iter = skuMap.keySet().iterator();
				
				while(iter.hasNext())
				{
					String key = iter.next();
					jsonObj.put(key, skuMap.get(key).getPrice());
				}
				callBack.putExtra("data", jsonObj.toString());
     			
			} catch (Exception e) {

			}
     		
     		setResult(Activity.RESULT_OK,callBack);
     		finish();
     		return;
     	}
     	
         // Consume any purchases still owned before starting a new one
         Iterator<Purchase> purchaseIter = inventory.getAllPurchases().iterator();
         // Each owned purchase is consumed asynchronously and reported to
         // mConsumeFinishedListener, which records its SKU with status 0.
         while(purchaseIter.hasNext())
         {
             try {
                 Purchase purchase = purchaseIter.next();
                 mHelper.consumeAsync(purchase, mConsumeFinishedListener);
             } catch (Exception e) {
                 
             }
         }
         
         // Only here does purchaseStart get past its first guard.
         isPurchaseReady = true;
         purchaseStart();
     }
     };

    /**
     * Returns without action unless the inventory step has finished and the helper still exists
     * after onDestroy.
     */
    public void purchaseStart() {
        if (!isPurchaseReady)
            return;
        if (mHelper == null)
            return;
        // While another async operation, such as one of the consumes above, is still running, the
        // purchase is tried once more after 1500 ms. If the helper is still busy then, a retry
        // alert is shown instead.
        if (mHelper.mAsyncInProgress) {
            // Retry once after a short delay if another operation is still running
            TimerTask task = new TimerTask(){
                public void run(){
                    if (!mHelper.mAsyncInProgress) {
                        // The "money" extra becomes the last argument as a decimal string, e.g.
                        // 500 gives "500", and a missing extra gives "0".
                        String giid = String.valueOf(GooglePayment.this.getIntent().getIntExtra("money", 0));
                        isPurchaseStart = true;
                        try {
                            mHelper.launchPurchaseFlow(GooglePayment.this, getIntent().getStringExtra("id"), RC_REQUEST,
                                    mPurchaseFinishedListener, giid);
                        } catch (Exception e) {

                        }
                    } else {
                        // The TimerTask runs on the timer's thread, so the dialog is built on the
                        // UI thread.
                        runOnUiThread(new Runnable(){
                            public void run(){
                                complain(getString(R.string.error_iap_retry));
                            }
                        });
                    }
                }
            };
            Timer timer = new Timer();
            timer.schedule(task, 1500);
            return;
        }
        String giid = String.valueOf(GooglePayment.this.getIntent().getIntExtra("money", 0));
        isPurchaseStart = true;
        try {
            mHelper.launchPurchaseFlow(GooglePayment.this, getIntent().getStringExtra("id"), RC_REQUEST, mPurchaseFinishedListener,
                    giid);
        } catch (Exception e) {
        }
    }

    // IabHelper.OnIabPurchaseFinishedListener
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                // Responses 1 and -1005 get the user-cancel message, every other failure the
                // general error message. Either alert leads to finishWithError once the purchase
                // has started.
                if (result.getResponse() == 1 || result.getResponse() == -1005) {
                    complain(getString(R.string.error_iap_error_user_cancel));
                } else {
                    complain(getString(R.string.error_iap_error));
                }
                return;
            }

            if (!verifyDeveloperPayload(purchase)) {
                complain(getString(R.string.error_iap_verification));
                return;
            }

            // Only the SKU that was requested through "id" is consumed. Any other SKU is not
            // consumed here and the activity stays open.
            if (purchase.getSku().equals(getIntent().getStringExtra("id"))) {
                try {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (Exception e) {
                }
            }
        }
    };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // Both branches write the SKU with status 0. They differ only in whether the payload
            // check runs when the payload is empty.
            if (result.isSuccess()) {
                if (isPurchaseReady && isPurchaseStart) {
                    try {
                        if (!purchase.getDeveloperPayload().equals(""))
                            Integer.parseInt(purchase.getDeveloperPayload());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    PaymentDatabase pdb = new PaymentDatabase(GooglePayment.this, 4);
                    pdb.updatePurchase(null, purchase.getSku(), 0);
                    pdb.close();
                } else {
                    if (!purchase.getDeveloperPayload().equals(""))
                        try {
                            Integer.parseInt(purchase.getDeveloperPayload());
                        } catch (NumberFormatException e1) {
                            e1.printStackTrace();
                        }
                    PaymentDatabase pdb = new PaymentDatabase(GooglePayment.this, 4);
                    pdb.updatePurchase(null, purchase.getSku(), 0);
                    pdb.close();
                }
                // The activity closes after a consume, whether it succeeded or failed, only once
                // the flow has been launched in this session, so consumes from the inventory step
                // alone leave it open.
                if (isPurchaseReady && isPurchaseStart)
                    finish();
            }
            else
            {
                if (isPurchaseReady && isPurchaseStart)
                    finish();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper returns false for results it does not own, and only those reach the default
        // handling.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        return true;
    }

    @Override
    public void onDestroy() {
        // Setting the field to null makes a later purchaseStart call return at its null check.
        super.onDestroy();
        try {
            if (mHelper != null)
                mHelper.dispose();
        } catch (Exception e) {
        }
        mHelper = null;
    }

    void complain(String message) {
        alert("" + message);
    }

    void alert(String message) {
        try {
            AlertDialog.Builder bld = new AlertDialog.Builder(this);
            bld.setMessage(message);
            // Cancelling the dialog closes the activity without writing to the database.
            bld.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            bld.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // After the purchase flow has started, OK records a failure for the requested
                    // SKU. Before that, it only closes the activity.
                    if(isPurchaseStart)
                        finishWithError();
                    else
                        finish();
                }
            });
            AlertDialog dlg = bld.create();
            dlg.show();
        } catch (Exception e) {
        }
    }

    /**
     * Marks the SKU from the "id" extra with status 1 before closing, as opposed to the 0 written
     * after a successful consume.
     */
    protected void finishWithError() {
    	PaymentDatabase pdb = new PaymentDatabase(this, 4);
    	pdb.updatePurchase(null, getIntent().getStringExtra("id"), 1);
    	pdb.close();
    	finish();
    }

    /**
     * With the back key ignored, the activity closes only through the finish calls in the
     * callbacks and the alert.
     */
    @Override
    public void onBackPressed() {
        // Back key is ignored; super is not called so the activity is not finished
        return;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Call super to let the Activity handle config changes, like screen
        // orientations
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
