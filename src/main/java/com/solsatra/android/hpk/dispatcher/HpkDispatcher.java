package com.solsatra.android.hpk.dispatcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.BaseBundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.solsatra.android.hpk.app.HpkExitListener;
import com.solsatra.android.hpk.app.HpkExtFuncListener;
import com.solsatra.android.hpk.common.GameInfo;
import com.solsatra.android.hpk.common.ShopInfo;
import com.solsatra.android.hpk.pay.HpkHelperListener;
import com.solsatra.android.hpk.pay.HpkPayListener;
import com.solsatra.android.hpk.pay.HpkPayResult;
import com.solsatra.android.hpk.shop.ShopManager;
import com.solsatra.android.hpk.user.HpkUser;
import com.solsatra.android.hpk.user.HpkUserActionListener;
import com.solsatra.android.hpk.user.HpkUserGameData;

/**
 * Facade that forwards every SDK call to the ShopManager singleton.
 */
public class HpkDispatcher {

	private static HpkDispatcher instance;

	private HpkDispatcher() {

	}

	/**
	 * Created lazily on first call with no locking, so the first call is expected on a single
	 * thread.
	 */
	public static HpkDispatcher getInstance() {
		if (instance == null) {
			instance = new HpkDispatcher();
		}
		return instance;
	}

	/******************* 初始化 *******************/
	public void Init(Context context) {
		ShopManager.getInstance().Init(context);
	}


	/******************* 生命周期 *******************/
	public void applicationAttachBaseContext(Application application) {
		ShopManager.getInstance().applicationAttachBaseContext(application);
	}

	public void applicationCreate(Application application) {
		ShopManager.getInstance().applicationCreate(application);
	}

	/**
	 * 退出
	 * */
	public void shopExit(Activity activity, HpkExitListener listener) {
		ShopManager.getInstance().applicationExit(activity, listener);
	}

	public void destroy(Activity activity) {
		ShopManager.getInstance().applicationDestroy(activity);
	}


	/******************* 登录 *******************/

	public HpkUser getUser() {
		return ShopManager.getInstance().getUser();
	}

	/**
	 * These static helpers dereference getUser() directly, so a user object must already exist.
	 */
	public static boolean getUserRealNameStatus() {
		return HpkDispatcher.getInstance().getUser().getRealName();
	}

	public static String getUserAge() {
		return String.valueOf(HpkDispatcher.getInstance().getUser().getUserAge());
	}

	public void setUserActionListener(HpkUserActionListener l) {
		ShopManager.getInstance().setUserActionListener(l);
	}

	public void login(Activity activity) {
		ShopManager.getInstance().login(activity);
	}

	public void logout(Activity activity) {
		ShopManager.getInstance().logout(activity);
	}

	/******************* 登录 *******************/


	/******************* 支付 *******************/

	public void setHpkPayListener(HpkPayListener t) {
		ShopManager.getInstance().setHpkPayListener(t);
	}

	public void setHpkHelperListener(HpkHelperListener l) {
		ShopManager.getInstance().setHpkHelperListener(l);
	}


	/**
	 * requestTransaction
	 */
	public boolean requestTransaction(String iapId) {
		return 	ShopManager.getInstance().requestTransaction(iapId);

	}

	public boolean requestTransaction(String itemId, String itemTitle, int price, int coin, String orderNo, Intent intent) {
		return 	ShopManager.getInstance().requestTransaction(itemId, itemTitle, price, coin, orderNo , intent);
	}

	public boolean restoreTransactions() {
		return ShopManager.getInstance().restoreTransactions();
	}

	public void initPayment(HpkPayListener l, HpkHelperListener h) {
		ShopManager.getInstance().initPayment(l, h);
	}


	public String getTUserId() {
		return 	ShopManager.getInstance().getTUserId();
	}

	/**
	 * 是否支持计费
	 */

	public boolean isBillingSupported() {
		return ShopManager.getInstance().isBillingSupported();
	}

	/******************* 支付 *******************/

	/******************* 其他 *******************/
	public GameInfo getGameInfo() {
		return ShopManager.getInstance().getGameInfo();
	}

	public int getOperatorCode(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// 5 is TelephonyManager.SIM_STATE_READY. Any other SIM state yields -1.
		if (tm.getSimState() != 5) {
			return -1;
		}
		String operator = tm.getSimOperator();
		if (TextUtils.isEmpty(operator)) {
			return -1;
		}
		return -1;
	}

	public ShopInfo getShopInfo() {
		return ShopManager.getInstance().getShopInfo();
	}

	public boolean isDebug() {
		return false;
	}

	public boolean isRestoreTransaction() {
		return ShopManager.getInstance().isRestoreTransaction();
	}
	/******************* 其他 *******************/

	public void procLoginData(HpkUser hpkUser) {
	}

	public void procPayData(HpkPayResult hpkPayResult, int success) {
	}

	/**
	 * Builds player data from intent extras and returns null when the intent or its extras are
	 * absent. Missing int or long keys read as 0, so an absent roleLevel becomes "0". Missing
	 * string keys become null.
	 */
	public HpkUserGameData convertPlayerData(Intent intent){
		if (intent == null) return null;
		BaseBundle playerData = intent.getExtras();
		if(playerData == null) return null;

		HpkUserGameData hpkUserGameData = new HpkUserGameData();
		hpkUserGameData.setUserRoleId(playerData.getString("roleId"));
		hpkUserGameData.setUserRoleName(playerData.getString("roleName"));
		// Appending "" turns the int into its decimal string.
		hpkUserGameData.setUserRoleLevel(playerData.getInt("roleLevel")+"");
		hpkUserGameData.setUserRoleCreateTime(playerData.getLong("roleCreateTime"));
		hpkUserGameData.setUserRoleLevelUpTime(playerData.getLong("roleLevelUpTime"));
		hpkUserGameData.setUserBalance(playerData.getInt("balance")+"");
		hpkUserGameData.setUserVipLevel(playerData.getInt("vipLevel")+"");
		// The zone id is read from the "serverId" key.
		hpkUserGameData.setUserZoneId(playerData.getInt("serverId")+"");
		hpkUserGameData.setUserZoneName(playerData.getString("serverName"));
		hpkUserGameData.setUserPartyName(playerData.getString("partyName"));
		hpkUserGameData.setFriendCode(playerData.getString("friendCode"));
		hpkUserGameData.setCurrentTime(playerData.getString("currentTime"));
		hpkUserGameData.setDataType(playerData.getString("dataType"));
		return hpkUserGameData;
	}

	public HpkUserGameData getHpkUserGameData() {
		return ShopManager.getInstance().getUserGameData();
	}

	/**
	 * 扩展
	 */
	public void extFunc(Activity activity, HpkExtFuncListener listener, int funcType, Intent intent) {
		// Lifecycle codes map to the matching ShopManager activity callbacks. Any code not listed
		// goes to ShopManager.extFunc with the intent as given, even null.
		switch (funcType) {
			case 10:
				ShopManager.getInstance().activityCreate(activity);
				break;
			case 3:
				ShopManager.getInstance().activityStart(activity);
				break;

			case 2:
				ShopManager.getInstance().activityReStart(activity);
				break;

			case 11:
				ShopManager.getInstance().activityResume(activity);
				break;

			case 12:
				ShopManager.getInstance().activityPause(activity);
				break;

			case 0:
				ShopManager.getInstance().activityStop(activity);
				break;

			case 13:
				ShopManager.getInstance().activityDestroy(activity);
				break;

			// Code 20 is forwarded only with an intent. Without one it is dropped, unlike the
			// default branch.
			case 20:
				if (intent != null) {
					ShopManager.getInstance().extFunc(activity, listener, funcType, intent);
				}
				break;
			// player data updates
			case 1001:
			case 1002:
			case 1003:
			case 1004:
			case 1008:
				ShopManager.getInstance().setUserGameData(activity, convertPlayerData(intent));
				break;

			// Forwards the intent even when it is null.
			case 1:
				ShopManager.getInstance().activityNewIntent(activity, intent);
				break;

			case 14:
				if (intent != null) {
					// Request and result codes arrive as extras and default to 0 when missing. The
					// same intent is also passed as the result data.
					int requestCode = intent.getIntExtra("requestCode", 0);
					int resultCode  = intent.getIntExtra("resultCode", 0);
					ShopManager.getInstance().activityResult(activity, requestCode, resultCode, intent);
				}
				break;
			case 18:
				// Receives the Application, not the Activity.
				ShopManager.getInstance().actitivyAttachBaseContext(activity.getApplication());
				break;
			case 16:
				ShopManager.getInstance().activityOnLowMemory(activity);
				break;
			case 17:
				ShopManager.getInstance().activityOnTrimMemory(activity);
				break;
			case 15:
				ShopManager.getInstance().actitivyOnAttachedToWindow(activity);
				break;
			case 19:
				if (intent != null) {
					// Permission results arrive packed in the intent. Missing arrays come back as
					// null.
					int requestCode = intent.getIntExtra("requestCode", 0);
					String[] permission = intent.getStringArrayExtra("permission");
					int[] paramArrayOfInt = intent.getIntArrayExtra("paramArrayOfInt");
					ShopManager.getInstance().activityRequestPermissionsResult(activity, requestCode,  permission, paramArrayOfInt, intent);
				}
				break;
			default:
				ShopManager.getInstance().extFunc(activity, listener, funcType, intent);
				break;
		}
	}


	/**
	 * Only code 5 is handled here. Any other code does nothing and is not passed to the
	 * four-argument extFunc.
	 */
	public void extFunc(Activity activity, HpkExtFuncListener listener, int funcType, Intent intent, Configuration config) {
		switch (funcType) {
			// configuration changed
			case 5:
				ShopManager.getInstance().activityConfigurationChanged(activity, config);
				break;
		}
	}


	public boolean notifyActivityResult(int requestCode, int resultCode, Intent data) {
		return ShopManager.getInstance().notifyActivityResult(requestCode, resultCode, data);
	}

}
