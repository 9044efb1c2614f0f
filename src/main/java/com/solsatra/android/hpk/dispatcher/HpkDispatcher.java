/*
 * Exposes the SDK through a single lazily created facade that forwards most calls to the
 * ShopManager singleton, which holds the user, payment, game and shop state. Groups of methods
 * cover initialisation and application lifecycle, login, payment, and queries such as game and
 * shop info. The four-argument extFunc is the main routing point: it maps each integer event code
 * from HpkProxy to a matching ShopManager lifecycle or data method. It unpacks extras from the
 * intent where the target needs them, and passes any unlisted code to ShopManager.extFunc
 * unchanged.
 */
package com.solsatra.android.hpk.dispatcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.BaseBundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.solsatra.android.hpk.HpkProxy;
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

public class HpkDispatcher {

	private static HpkDispatcher instance;

	private HpkDispatcher() {

	}

	/**
	 * The instance is created on the first call and the same one is returned afterwards; the
	 * constructor is private, so this is the only way to obtain it.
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
	 * Both static helpers go through getInstance and getUser and dereference the result directly,
	 * so they need a user object from ShopManager; the age is returned as the decimal text of
	 * getUserAge.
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
		// Returns ShopManager's own result for starting a purchase of the given item; the
		// six-argument overload also passes the title, price, coin amount, order number and an
		// extra intent.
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
		// Any SIM state but ready yields -1.
		if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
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

	/**
	 * Returns false in every case; it does not consult GameInfo or ShopManager.
	 */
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
	 * Turns the extras of a player-event intent into an HpkUserGameData. A null intent, or an
	 * intent without extras, yields null, and extFunc passes that null on to setUserGameData.
	 * Integer extras are converted to text by string concatenation, and a missing int key reads as
	 * 0, so role level 12 becomes "12" and an absent balance becomes "0". Missing string keys give
	 * null and missing long times give 0.
	 */
	public HpkUserGameData convertPlayerData(Intent intent){
		if (intent == null) return null;
		BaseBundle playerData = intent.getExtras();
		if(playerData == null) return null;

		HpkUserGameData hpkUserGameData = new HpkUserGameData();
		hpkUserGameData.setUserRoleId(playerData.getString(HpkProxy.EXT_PLAYER_ROLE_ID));
		hpkUserGameData.setUserRoleName(playerData.getString(HpkProxy.EXT_PLAYER_ROLE_NAME));
		hpkUserGameData.setUserRoleLevel(playerData.getInt(HpkProxy.EXT_PLAYER_ROLE_LEVEL)+"");
		hpkUserGameData.setUserRoleCreateTime(playerData.getLong(HpkProxy.EXT_PLAYER_ROLE_CREATE_TIME));
		hpkUserGameData.setUserRoleLevelUpTime(playerData.getLong(HpkProxy.EXT_PLAYER_ROLE_LEVEL_UP_TIME));
		hpkUserGameData.setUserBalance(playerData.getInt(HpkProxy.EXT_PLAYER_BALANCE)+"");
		hpkUserGameData.setUserVipLevel(playerData.getInt(HpkProxy.EXT_PLAYER_VIP_LEVEL)+"");
		// The zone id is read from the server id key.
		hpkUserGameData.setUserZoneId(playerData.getInt(HpkProxy.EXT_PLAYER_SERVER_ID)+"");
		hpkUserGameData.setUserZoneName(playerData.getString(HpkProxy.EXT_PLAYER_SERVER_NAME));
		hpkUserGameData.setUserPartyName(playerData.getString(HpkProxy.EXT_PLAYER_PARTY_NAME));
		hpkUserGameData.setFriendCode(playerData.getString(HpkProxy.EXT_FRIEND_CODE));
		hpkUserGameData.setCurrentTime(playerData.getString(HpkProxy.EXT_CURRENT_TIME));
		hpkUserGameData.setDataType(playerData.getString(HpkProxy.EXT_DATA_TYPE));
		return hpkUserGameData;
	}

	public HpkUserGameData getHpkUserGameData() {
		return ShopManager.getInstance().getUserGameData();
	}

	/**
	 * 扩展
	 */
	public void extFunc(Activity activity, HpkExtFuncListener listener, int funcType, Intent intent) {
		// Each lifecycle code maps to the ShopManager method for the same lifecycle step and
		// passes only the activity; the intent is ignored for those codes.
		switch (funcType) {
			case HpkProxy.EXT_ON_CREATE:
				ShopManager.getInstance().activityCreate(activity);
				break;
			case HpkProxy.EXT_ON_START:
				ShopManager.getInstance().activityStart(activity);
				break;

			case HpkProxy.EXT_ON_RESTART:
				ShopManager.getInstance().activityReStart(activity);
				break;

			case HpkProxy.EXT_ON_RESUME:
				ShopManager.getInstance().activityResume(activity);
				break;

			case HpkProxy.EXT_ON_PAUSE:
				ShopManager.getInstance().activityPause(activity);
				break;

			case HpkProxy.EXT_ON_STOP:
				ShopManager.getInstance().activityStop(activity);
				break;

			case HpkProxy.EXT_ON_DESTROY:
				ShopManager.getInstance().activityDestroy(activity);
				break;

			// A touch event is forwarded only with an intent. Without one it is dropped, unlike
			// the default branch.
			case HpkProxy.EXT_ON_DISPATCH_TOUCH_EVENT:
				if (intent != null) {
					ShopManager.getInstance().extFunc(activity, listener, funcType, intent);
				}
				break;
			// player data updates
			case HpkProxy.EXT_PLAYER_CREATE_ROLE:
			case HpkProxy.EXT_PLAYER_LEVEL_UP:
			case HpkProxy.EXT_PLAYER_LOGIN_GAME:
			case HpkProxy.EXT_PLAYER_EXIT_GAME:
			case HpkProxy.EXT_PLAYER_SEND_DATA:
				// All five player events are stored the same way: the extras are converted and
				// handed to ShopManager, and funcType is not passed, so which event it was is not
				// recorded.
				ShopManager.getInstance().setUserGameData(activity, convertPlayerData(intent));
				break;

			case HpkProxy.EXT_ON_NEW_INTENT:
				ShopManager.getInstance().activityNewIntent(activity, intent);
				break;

			// Request and result codes travel as intent extras and default to 0 when absent; with
			// a null intent nothing is forwarded.
			case HpkProxy.EXT_ON_ACTIVITY_RESULT:
				if (intent != null) {
					int requestCode = intent.getIntExtra(HpkProxy.EXT_REQUEST_CODE, 0);
					int resultCode  = intent.getIntExtra(HpkProxy.EXT_RESULT_CODE, 0);
					ShopManager.getInstance().activityResult(activity, requestCode, resultCode, intent);
				}
				break;
			case HpkProxy.EXT_ON_ATTACH_BASE_CONTEXT:
				// ShopManager receives the activity's Application rather than the activity.
				ShopManager.getInstance().activityAttachBaseContext(activity.getApplication());
				break;
			case HpkProxy.EXT_ON_LOW_MEMORY:
				ShopManager.getInstance().activityOnLowMemory(activity);
				break;
			case HpkProxy.EXT_ON_TRIM_MEMORY:
				ShopManager.getInstance().activityOnTrimMemory(activity);
				break;
			case HpkProxy.EXT_ON_ATTACH_TO_WINDOWS:
				ShopManager.getInstance().activityOnAttachedToWindow(activity);
				break;
			// Permission names and grant results are unpacked from the intent, and the same intent
			// is passed along too; missing arrays arrive as null.
			case HpkProxy.EXT_ON_REQUEST_PERMISSIONS_RESULT:
				if (intent != null) {
					int requestCode = intent.getIntExtra(HpkProxy.EXT_REQUEST_CODE, 0);
					String[] permission = intent.getStringArrayExtra(HpkProxy.EXT_PERMISSIONS);
					int[] paramArrayOfInt = intent.getIntArrayExtra(HpkProxy.EXT_PARAM_ARRAY_OF_INT);
					ShopManager.getInstance().activityRequestPermissionsResult(activity, requestCode,  permission, paramArrayOfInt, intent);
				}
				break;
			// Any code not listed above is forwarded with the listener and intent unchanged, even
			// when the intent is null.
			default:
				ShopManager.getInstance().extFunc(activity, listener, funcType, intent);
				break;
		}
	}


	/**
	 * Only EXT_ON_CONFIGURATION_CHANGED is handled here. Any other code does nothing and is not
	 * passed to the four-argument extFunc.
	 */
	public void extFunc(Activity activity, HpkExtFuncListener listener, int funcType, Intent intent, Configuration config) {
		switch (funcType) {
			// configuration changed
			case HpkProxy.EXT_ON_CONFIGURATION_CHANGED:
				ShopManager.getInstance().activityConfigurationChanged(activity, config);
				break;
		}
	}


	/**
	 * Passes an activity result straight to ShopManager and returns its answer. The
	 * EXT_ON_ACTIVITY_RESULT route in extFunc differs: it discards any result and reads the codes
	 * from intent extras.
	 */
	public boolean notifyActivityResult(int requestCode, int resultCode, Intent data) {
		return ShopManager.getInstance().notifyActivityResult(requestCode, resultCode, data);
	}

}
