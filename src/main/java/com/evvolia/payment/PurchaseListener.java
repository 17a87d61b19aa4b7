package com.evvolia.payment;

import com.android.billingclient.api.Purchase;

/**
 * Told how a purchase ended. PaymentManager calls it on the thread the billing client answers on
 * (the main thread).
 */
public interface PurchaseListener {

	/**
	 * The purchase was paid and consumed, so it is delivered exactly once.
	 */
	void onSuccess(Purchase purchase);

	/**
	 * The purchase did not go through: product unknown, flow cancelled or failed, or the consume
	 * failed.
	 */
	void onFail();
}
