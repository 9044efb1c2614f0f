package com.solsatra.android.ANMP.GloftDLCN.iab;

import android.app.Activity;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;

/**
 * The engine's billing entry: it holds the request the engine is making, the transaction of the
 * store, and the engine's own queries.
 */
public class InAppBilling {
	private static final String PREFERENCES = "InAppBilling";

	public static String mExtraData;
	public static String mItemID;
	public static String mRestItemID;
	public static int mOperationId;
	public static String mNotifyId;
	public static String mOrderID;
	public static String mReqList;
	public static String mCharRegion;
	public static String mCharId;

	private static InAppBilling sInstance;
	private IABTransaction mTransaction;

	public static InAppBilling getInstance() {
		if (sInstance == null) {
			sInstance = new InAppBilling();
		}
		return sInstance;
	}

	/**
	 * Creates the store's transaction once. HPKHelper's constructor registers it with the payment
	 * layer.
	 */
	public static void init(Activity activity) {
		if (getInstance().mTransaction == null) {
			getInstance().mTransaction = new HPKHelper(new ServerInfo());
		}
	}

	/**
	 * Null until init has run.
	 */
	public IABTransaction getIABTransaction() {
		return mTransaction;
	}

	/**
	 * Forgets the request the engine was making.
	 */
	public void clear() {
		mExtraData = null;
		mItemID = null;
		mRestItemID = null;
		mOperationId = 0;
		mNotifyId = null;
		mOrderID = null;
		mReqList = null;
	}

	/**
	 * Keeps the current item at the position.
	 */
	public void save(int position) {
		SUtils.setPreference("item_" + position, mItemID, PREFERENCES);
	}

	public void saveLastItem(int position) {
		SUtils.setPreference("last_item", position, PREFERENCES);
	}

	public static void saveLastBillUsed(String billing) {
		SUtils.setPreference("last_bill", billing, PREFERENCES);
	}

	/**
	 * "" until a billing has been used.
	 */
	public static String getLastBillUsed() {
		return SUtils.getPreferenceString("last_bill", PREFERENCES);
	}

	/**
	 * The engine's table of billing constants and its item catalogue (op 12).
	 */
	public static native String getStringConstant(int op, int index);

	/**
	 * The engine's item lookups.
	 */
	static native String b(int op, Object arg1, Object arg2, String id);
}
