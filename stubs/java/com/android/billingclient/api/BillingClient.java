/*
 * Stand-in for the Play Billing library's BillingClient (Play Billing is not part of this build and
 * no billing service runs). It plays a store that nobody pays, all in memory:
 *
 * - startConnection connects at once: onBillingSetupFinished(OK) is posted to the main thread.
 *   endConnection marks the client not ready; a client that is not ready (before that setup
 *   callback has run, or after endConnection) answers every call with SERVICE_DISCONNECTED.
 * - No product is known, so queryProductDetailsAsync answers OK with an empty list, and every
 *   billing flow ends as the user cancelling: onPurchasesUpdated(USER_CANCELED, null).
 * - Answers are computed when the call is made and delivered later, each in its own task posted to
 *   the main thread (new Handler(Looper.getMainLooper()).post), in the order the calls were made.
 *   Answers already posted are delivered even after endConnection.
 *
 * The store is process-wide (static), shared by every client. Only tests call these hooks; nothing
 * else in the program may:
 * - addTestProduct(productId, formattedPrice): the store knows that in-app product at that price.
 * - payNextPurchase(): the next billing flow launched is paid: onPurchasesUpdated(OK, [purchase])
 *   with one Purchase in state PURCHASED for the flow's product and a fresh token, and that
 *   purchase is recorded as owned. Flows after it are cancelled again.
 * - addOwnedPurchase(productId): an owned in-app purchase of that product (PURCHASED, fresh token)
 *   exists, as if paid while the app was away; queryPurchasesAsync finds it until consumed.
 * - resetForTests(): forgets products, owned purchases and a pending payNextPurchase.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BillingClient {

	public static final class BillingResponseCode {

		public static final int SERVICE_DISCONNECTED = -1;
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int ITEM_NOT_OWNED = 8;

		private BillingResponseCode() {
		}
	}

	public static final class ProductType {

		public static final String INAPP = "inapp";

		private ProductType() {
		}
	}

	// The store, guarded by BillingClient.class, as are each client's connection fields.
	private static final Map<String, ProductDetails> knownProducts = new LinkedHashMap<String, ProductDetails>();
	private static final List<Purchase> ownedPurchases = new ArrayList<Purchase>();
	private static boolean payNext = false;
	private static int tokenCount = 0;

	private final PurchasesUpdatedListener purchasesUpdatedListener;
	private boolean connecting = false;
	private boolean ready = false;

	private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
		this.purchasesUpdatedListener = purchasesUpdatedListener;
	}

	/**
	 * The context is ignored in this stub. The library's builder keeps it to bind to the billing
	 * service.
	 */
	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static final class Builder {

		private PurchasesUpdatedListener purchasesUpdatedListener;

		private Builder() {
		}

		public Builder setListener(PurchasesUpdatedListener purchasesUpdatedListener) {
			this.purchasesUpdatedListener = purchasesUpdatedListener;
			return this;
		}

		// Accepted as the library wants it; the stand-in never makes a pending purchase.
		public Builder enablePendingPurchases() {
			return this;
		}

		public BillingClient build() {
			if (purchasesUpdatedListener == null) {
				throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
			}
			return new BillingClient(purchasesUpdatedListener);
		}
	}

	/* ---------------- test hooks: only tests call these ---------------- */

	public static void addTestProduct(String productId, String formattedPrice) {
		synchronized (BillingClient.class) {
			knownProducts.put(productId, new ProductDetails(productId, ProductType.INAPP, formattedPrice));
		}
	}

	public static void payNextPurchase() {
		synchronized (BillingClient.class) {
			payNext = true;
		}
	}

	public static void addOwnedPurchase(String productId) {
		synchronized (BillingClient.class) {
			ownedPurchases.add(newPurchase(productId));
		}
	}

	public static void resetForTests() {
		synchronized (BillingClient.class) {
			knownProducts.clear();
			ownedPurchases.clear();
			payNext = false;
		}
	}

	/* ---------------- the client ---------------- */

	public void startConnection(final BillingClientStateListener listener) {
		synchronized (BillingClient.class) {
			connecting = true;
		}
		post(new Runnable() {
			@Override
			public void run() {
				synchronized (BillingClient.class) {
					// endConnection before this ran: no setup answer.
					if (!connecting) {
						return;
					}
					connecting = false;
					ready = true;
				}
				listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
			}
		});
	}

	public void endConnection() {
		synchronized (BillingClient.class) {
			connecting = false;
			ready = false;
		}
	}

	public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
		final int code;
		final List<ProductDetails> details = new ArrayList<ProductDetails>();
		synchronized (BillingClient.class) {
			if (ready) {
				code = BillingResponseCode.OK;
				for (QueryProductDetailsParams.Product product : params.getProductList()) {
					ProductDetails known = knownProducts.get(product.getProductId());
					if (known != null && known.getProductType().equals(product.getProductType())) {
						details.add(known);
					}
				}
			} else {
				code = BillingResponseCode.SERVICE_DISCONNECTED;
			}
		}
		post(new Runnable() {
			@Override
			public void run() {
				listener.onProductDetailsResponse(new BillingResult(code), details);
			}
		});
	}

	public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
		final int code;
		final List<Purchase> purchases = new ArrayList<Purchase>();
		synchronized (BillingClient.class) {
			if (ready) {
				code = BillingResponseCode.OK;
				if (ProductType.INAPP.equals(params.getProductType())) {
					purchases.addAll(ownedPurchases);
				}
			} else {
				code = BillingResponseCode.SERVICE_DISCONNECTED;
			}
		}
		post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryPurchasesResponse(new BillingResult(code), purchases);
			}
		});
	}

	/**
	 * Returns OK once the flow is launched (SERVICE_DISCONNECTED, and no flow, when not ready); how
	 * the flow ended comes later to the PurchasesUpdatedListener.
	 */
	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		final int code;
		final List<Purchase> purchases;
		synchronized (BillingClient.class) {
			if (!ready) {
				return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
			}
			if (payNext) {
				payNext = false;
				String productId = params.getProductDetailsParamsList().get(0).getProductDetails().getProductId();
				Purchase purchase = newPurchase(productId);
				ownedPurchases.add(purchase);
				code = BillingResponseCode.OK;
				purchases = Collections.singletonList(purchase);
			} else {
				code = BillingResponseCode.USER_CANCELED;
				purchases = null;
			}
		}
		post(new Runnable() {
			@Override
			public void run() {
				purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(code), purchases);
			}
		});
		return new BillingResult(BillingResponseCode.OK);
	}

	public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
		final String token = params.getPurchaseToken();
		int result = BillingResponseCode.ITEM_NOT_OWNED;
		synchronized (BillingClient.class) {
			if (!ready) {
				result = BillingResponseCode.SERVICE_DISCONNECTED;
			} else {
				for (Iterator<Purchase> it = ownedPurchases.iterator(); it.hasNext(); ) {
					if (it.next().getPurchaseToken().equals(token)) {
						it.remove();
						result = BillingResponseCode.OK;
						break;
					}
				}
			}
		}
		final int code = result;
		post(new Runnable() {
			@Override
			public void run() {
				listener.onConsumeResponse(new BillingResult(code), token);
			}
		});
	}

	// Callers hold BillingClient.class.
	private static Purchase newPurchase(String productId) {
		tokenCount++;
		return new Purchase(productId, Purchase.PurchaseState.PURCHASED, "stand-in-token-" + tokenCount);
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
