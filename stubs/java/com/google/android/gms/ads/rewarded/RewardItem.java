/*
 * Stand-in for the Google Mobile Ads SDK's RewardItem, which no registry here serves: the reward
 * for watching a rewarded ad. The stand-in always gives 10 "coins".
 */
package com.google.android.gms.ads.rewarded;

public class RewardItem {

	private final int mAmount;
	private final String mType;

	public RewardItem(int amount, String type) {
		mAmount = amount;
		mType = type;
	}

	public int getAmount() {
		return mAmount;
	}

	public String getType() {
		return mType;
	}
}
