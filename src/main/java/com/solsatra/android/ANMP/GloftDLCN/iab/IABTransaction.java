package com.solsatra.android.ANMP.GloftDLCN.iab;

import android.content.Intent;

import com.solsatra.android.ANMP.GloftDLCN.iab.common.AServerInfo;

/**
 * A store's billing: the requests the engine makes and the activity and pause signals it needs.
 * The server info is the profile the requests are priced from.
 */
public abstract class IABTransaction {
	protected AServerInfo mServerInfo;

	public IABTransaction(AServerInfo serverInfo) {
		mServerInfo = serverInfo;
	}

	public abstract String getTUserId();

	public abstract boolean isBillingSupported();

	public abstract boolean notifyActivityResult(int requestCode, int resultCode, Intent intent);

	public abstract void notifyPostNativePause();

	public abstract void notifyPostNativeResume();

	public abstract void notifyPreNativePause();

	public abstract void notifyPreNativeResume();

	public abstract void requestProductData(String itemId);

	public abstract void requestSubscriptionData();

	public abstract void requestSubscriptionData(String itemId);

	public abstract boolean requestTransaction(String billingName);

	public abstract boolean restoreTransactions();

	public abstract void sendNotifyConfirmation(String notifyId);

	public abstract void showDialog(int dialogId, String billingName);
}
