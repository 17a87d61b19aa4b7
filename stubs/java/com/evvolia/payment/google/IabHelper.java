/*
 * Stand-in for the old in-app billing sample's IabHelper, since the Play Store billing service is
 * not rebuilt. It answers as a store where nothing has been paid: setup succeeds, no product and
 * no owned purchase are known, and a purchase flow ends as the user cancelling (response 1, no
 * purchase). Consuming always succeeds (response 0) and the purchase is then no longer owned.
 * Every result is delivered on the main thread; mAsyncInProgress is true from a call until just
 * before its listener is called (results of a disposed helper are dropped).
 *
 * Only tests call these, to change that answer (statics survive across tests):
 *   addTestProduct(String sku, String price) makes a product known, with its price, to
 *     queryInventoryAsync(true, moreSkus, listener) when moreSkus asks for it.
 *   payNextPurchase() makes the next launchPurchaseFlow, on any helper, end OK with a Purchase of
 *     that sku whose developer payload is the extraData given. The purchase is owned (listed by
 *     queries) until consumed.
 *   resetForTests() forgets products, owned purchases and a pending payNextPurchase.
 */
package com.evvolia.payment.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {

	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	private static final Map<String, String> sProductPrices = new LinkedHashMap<String, String>();
	private static final Map<String, Purchase> sOwnedPurchases = new LinkedHashMap<String, Purchase>();
	private static boolean sPayNextPurchase = false;

	volatile boolean mAsyncInProgress = false;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mPendingResults = 0;
	private volatile boolean mDisposed = false;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/** Only tests call this. */
	public static synchronized void addTestProduct(String sku, String price) {
		sProductPrices.put(sku, price);
	}

	/** Only tests call this. */
	public static synchronized void payNextPurchase() {
		sPayNextPurchase = true;
	}

	/** Only tests call this. */
	public static synchronized void resetForTests() {
		sProductPrices.clear();
		sOwnedPurchases.clear();
		sPayNextPurchase = false;
	}

	/** The game id and free-download mode are not used here. */
	public IabHelper(Context context, String gameId, String freeDownMode) {
	}

	/** Nothing is logged here. */
	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		final IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK);
		deliver(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onIabSetupFinished(result);
			}
		});
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		queryInventoryAsync(false, null, listener);
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		final Inventory inventory = new Inventory();
		synchronized (IabHelper.class) {
			for (Purchase purchase : sOwnedPurchases.values())
				inventory.addPurchase(purchase);
			if (querySkuDetails && moreSkus != null) {
				for (String sku : moreSkus) {
					String price = sProductPrices.get(sku);
					if (price != null)
						inventory.mSkuMap.put(sku, new SkuDetails(price));
				}
			}
		}
		final IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK);
		deliver(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onQueryInventoryFinished(result, inventory);
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, String extraData) {
		Purchase paid = null;
		synchronized (IabHelper.class) {
			if (sPayNextPurchase) {
				sPayNextPurchase = false;
				paid = new Purchase(sku, extraData);
				sOwnedPurchases.put(sku, paid);
			}
		}
		final Purchase purchase = paid;
		final IabResult result = new IabResult(purchase != null ? BILLING_RESPONSE_RESULT_OK
				: BILLING_RESPONSE_RESULT_USER_CANCELED);
		deliver(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onIabPurchaseFinished(result, purchase);
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		synchronized (IabHelper.class) {
			sOwnedPurchases.remove(purchase.getSku());
		}
		final IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK);
		deliver(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onConsumeFinished(purchase, result);
			}
		});
	}

	/** No purchase activity is started here, so no activity result is this helper's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** Results still pending are not delivered after this. */
	public void dispose() {
		mDisposed = true;
	}

	/** Marks an operation as running and posts its result to the main thread. */
	private void deliver(final Runnable callListener) {
		// No call checks that setup has finished, that the helper is not disposed, or that no
		// other operation is running; the billing sample's IabHelper throws IllegalStateException
		// in each case.
		synchronized (this) {
			mPendingResults++;
			mAsyncInProgress = true;
		}
		mHandler.post(new Runnable() {
			public void run() {
				synchronized (IabHelper.this) {
					mPendingResults--;
					mAsyncInProgress = mPendingResults > 0;
				}
				if (!mDisposed)
					callListener.run();
			}
		});
	}
}
