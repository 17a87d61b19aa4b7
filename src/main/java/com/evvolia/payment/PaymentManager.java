package com.evvolia.payment;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Play in-app purchases of consumable products. One instance per process; getInstance keeps
 * the latest Activity it is given, so a recreated activity launches the billing flows.
 *
 * Every purchase found PURCHASED, whether just paid (onPurchasesUpdated) or already owned
 * (queryPurchases, for one paid while the app was away), is consumed, and PurchaseListener.onSuccess
 * is called once the consume answers OK. The answers are handled on the thread the billing client
 * calls back on (the main thread). After destroy(), answers still arriving are ignored; a purchase
 * left unconsumed that way is found again by the next queryPurchases.
 */
public class PaymentManager implements PurchasesUpdatedListener {

	private static final String TAG = "PaymentManager";

	/**
	 * Only read or written inside the synchronized getInstance.
	 */
	private static PaymentManager instance;

	/**
	 * True once initialize has run, false again after destroy().
	 */
	public static boolean bInitialized = false;

	/**
	 * These are read from billing callbacks. Each method copies a field to a local once, so a
	 * destroy() in between cannot null it mid-use.
	 */
	private volatile Activity activity;
	private volatile BillingClient billingClient;
	private volatile ProductDetailsResponseListener productDetailsListener;
	private volatile PurchaseListener purchaseListener;

	/**
	 * Tells the game's native side that a purchase ended; json is {"result":..,"pid":..}.
	 */
	public static native int NativeonPurchasedEnd(String json);

	private PaymentManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Creates the instance on the first call. A non-null activity replaces the one kept.
	 */
	public static synchronized PaymentManager getInstance(Activity activity) {
		if (instance == null) {
			instance = new PaymentManager(activity);
		} else if (activity != null) {
			// Keeps the latest activity, so later billing flows launch on the one now alive.
			instance.activity = activity;
		}
		return instance;
	}

	/**
	 * Builds the billing client and starts connecting; stateListener hears when setup has finished.
	 * productDetailsListener gets every product details answer of purchase(), and purchaseListener
	 * how each purchase ended. Called again, it ends the previous client first.
	 */
	public void initialize(BillingClientStateListener stateListener,
			ProductDetailsResponseListener productDetailsListener,
			PurchaseListener purchaseListener) {
		// Listeners are set before the new client exists, so its first answers already find them.
		this.productDetailsListener = productDetailsListener;
		this.purchaseListener = purchaseListener;

		BillingClient old = billingClient;
		if (old != null) {
			old.endConnection();
		}

		BillingClient client = BillingClient.newBuilder(activity)
				.setListener(this)
				.enablePendingPurchases()
				.build();
		billingClient = client;
		// Connecting is asynchronous. Requests made before stateListener hears OK get a failing
		// response code.
		client.startConnection(stateListener);

		bInitialized = true;
	}

	/**
	 * Asks for the owned in-app purchases and finishes each PURCHASED one as a new purchase, so one
	 * paid while the app was away is not lost. A failed query only logs: nothing was being bought.
	 */
	public void queryPurchases() {
		BillingClient client = billingClient;
		if (client == null) {
			Log.w(TAG, "queryPurchases: not initialized");
			return;
		}

		QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
				.setProductType(BillingClient.ProductType.INAPP)
				.build();

		client.queryPurchasesAsync(params, new PurchasesResponseListener() {
			@Override
			public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
				// destroy() ran after the request, so the answer is dropped.
				if (billingClient == null) {
					return;
				}
				if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
					Log.w(TAG, "queryPurchases failed: " + billingResult.getResponseCode());
					return;
				}
				for (Purchase purchase : list) {
					handlePurchase(purchase);
				}
			}
		});
	}

	/**
	 * Buys one in-app product: asks for its details, passes the answer to the
	 * ProductDetailsResponseListener, then launches the billing flow with the first details. With no
	 * details, PurchaseListener.onFail().
	 */
	public void purchase(String productId) {
		BillingClient client = billingClient;
		// A null product fails at once, so the caller always hears an outcome.
		if (client == null || productId == null) {
			Log.w(TAG, "purchase: not initialized or no product id");
			fail();
			return;
		}

		List<QueryProductDetailsParams.Product> products = new ArrayList<QueryProductDetailsParams.Product>();
		products.add(QueryProductDetailsParams.Product.newBuilder()
				.setProductId(productId)
				.setProductType(BillingClient.ProductType.INAPP)
				.build());

		QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
				.setProductList(products)
				.build();

		client.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
			@Override
			public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
				// The field is read again, since destroy() may have run while the details were
				// being fetched.
				BillingClient client = billingClient;
				if (client == null) {
					return;
				}

				// This listener hears every details answer, failing ones included, before any flow
				// starts.
				ProductDetailsResponseListener listener = productDetailsListener;
				if (listener != null) {
					listener.onProductDetailsResponse(billingResult, list);
				}

				if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
						|| list == null || list.isEmpty()) {
					Log.w(TAG, "purchase: no product details, code " + billingResult.getResponseCode());
					fail();
					return;
				}

				List<BillingFlowParams.ProductDetailsParams> detailsParams = new ArrayList<BillingFlowParams.ProductDetailsParams>();
				// Only the first details are used; the query asked for a single product.
				detailsParams.add(BillingFlowParams.ProductDetailsParams.newBuilder()
						.setProductDetails(list.get(0))
						.build());

				BillingFlowParams flowParams = BillingFlowParams.newBuilder()
						.setProductDetailsParamsList(detailsParams)
						.build();

				// A flow that does not launch sends no purchase update, so it fails here.
				BillingResult launched = client.launchBillingFlow(activity, flowParams);
				if (launched.getResponseCode() != BillingClient.BillingResponseCode.OK) {
					Log.w(TAG, "launchBillingFlow failed: " + launched.getResponseCode());
					fail();
				}
			}
		});
	}

	/**
	 * How a billing flow ended. OK: each PURCHASED purchase is consumed, then reported. Anything
	 * else (not OK, or no list) is a failure.
	 */
	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
		if (billingClient == null) {
			return;
		}
		// A cancelled flow (USER_CANCELED) also ends here, as a failure.
		if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
			Log.w(TAG, "onPurchasesUpdated: code " + billingResult.getResponseCode());
			fail();
			return;
		}
		// Each purchase in the list is consumed on its own, so a list of two gives two onSuccess
		// calls.
		for (Purchase purchase : list) {
			handlePurchase(purchase);
		}
	}

	/**
	 * Ends the connection. Answers still arriving afterwards are ignored.
	 */
	public void destroy() {
		BillingClient client = billingClient;
		// The field is cleared before ending the connection, so callbacks arriving during or after
		// it see null and return.
		billingClient = null;
		if (client != null) {
			client.endConnection();
		}
		bInitialized = false;
	}

	// Consumes a PURCHASED purchase; onSuccess once the consume answers OK, onFail otherwise.
	// Purchases in any other state (pending) are left alone.
	private void handlePurchase(final Purchase purchase) {
		// A pending purchase gets neither onSuccess nor onFail here. It comes back through
		// onPurchasesUpdated or queryPurchases.
		if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
			return;
		}
		BillingClient client = billingClient;
		if (client == null) {
			return;
		}

		ConsumeParams params = ConsumeParams.newBuilder()
				.setPurchaseToken(purchase.getPurchaseToken())
				.build();

		client.consumeAsync(params, new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
				if (billingClient == null) {
					return;
				}
				if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
					Log.w(TAG, "consume failed: code " + billingResult.getResponseCode());
					// The purchase stays owned, and the next queryPurchases tries the consume
					// again.
					fail();
					return;
				}
				PurchaseListener listener = purchaseListener;
				if (listener != null) {
					// The Purchase captured from the outer call is reported, not one re-read from
					// the token.
					listener.onSuccess(purchase);
				}
			}
		});
	}

	/**
	 * Without a listener a failure is only logged.
	 */
	private void fail() {
		PurchaseListener listener = purchaseListener;
		if (listener != null) {
			listener.onFail();
		}
	}
}
