/*
 * Gives game code a single object for a store SDK. It is a lazily created singleton that passes
 * login, logout, lifecycle, payment, restore and user queries straight to
 * HpkDispatcher.getInstance(), and it declares the integer codes and string keys that callers and
 * the dispatcher share. It keeps two values of its own, an e-commerce API URL and a GL-shop
 * purchase flag. Because there is one instance, every caller sees the same values. Only
 * getDataTypeFromStr and showOkDialogWithMsg do work here; every other method forwards its
 * arguments and result unchanged.
 */
package com.solsatra.android.hpk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.solsatra.android.hpk.app.HpkExitListener;
import com.solsatra.android.hpk.app.HpkExtFuncListener;
import com.solsatra.android.hpk.common.GameInfo;
import com.solsatra.android.hpk.common.ShopInfo;
import com.solsatra.android.hpk.dialog.Action;
import com.solsatra.android.hpk.dialog.FullScreenDialog;
import com.solsatra.android.hpk.dialog.OKDialog;
import com.solsatra.android.hpk.dispatcher.HpkDispatcher;
import com.solsatra.android.hpk.pay.HpkHelperListener;
import com.solsatra.android.hpk.pay.HpkPayListener;
import com.solsatra.android.hpk.user.HpkUser;
import com.solsatra.android.hpk.user.HpkUserActionListener;
import com.solsatra.android.hpk.user.HpkUserGameData;

/**
 * getUserRealNameStatus and getUserAge are static and go to the dispatcher directly, so they work
 * without getInstance being called first; every other method needs the instance.
 */
public class HpkProxy {
    /**
     * Taken with the groups below, the EXT_ integer codes use 0–20 for activity and application
     * events, 101–110 for billing events and 1001–1008 for player reports, so no two EXT_ ints
     * share a value. The values 17 and 4 fill gaps in the lifecycle range declared further down.
     */
    public static final int EXT_ON_TRIM_MEMORY = 17;
    public static final int EXT_ON_WINDOW_FOCUS_CHANGED = 4;
    /**
     * Set by the first getInstance call and kept from then on; the private constructor means no
     * other instance can be made.
     */
    private static HpkProxy instance;
    /**
     * Null until setEcommApisUrl is called; only its getter reads it.
     */
    private  String ecommApisUrl = null;
    /**
     * Starts false; only setOnPurchaseGLShop changes it.
     */
    private  boolean onPurchaseGLShop = false;
    /**
     * Store identifiers are compared as plain strings. SHOP_CHINA and MARKET_CHINA both hold
     * "china", so the string alone does not tell whether a shop or a market was meant.
     */
    public static final String SHOP_AMAZON = "amazon";
    public static final String SHOP_CHINA = "china";
    public static final String SHOP_CHINA_GL_SHOP = "glshop";
    public static final String SHOP_FACEBOOK = "facebook";
    public static final String SHOP_GOOGLEPLAY = "googleplay";
    public static final String SHOP_SKT = "skt";
    public static final String SHOP_UC = "uc";
    public static final String SHOP_360 = "360";
    public static final String SHOP_BILIBILI = "bilibili";
    public static final String SHOP_KAFEBAZAAR = "kafebazaar";
    public static final String SHOP_HUAWEI_AG = "huawei";
    public static final String SHOP_SAMSUNG = "samsung";
    public static final String SHOP_HONOR = "honor";

    public static final int EXT_ON_STOP = 0;
    public static final int EXT_ON_NEW_INTENT = 1;
    public static final int EXT_ON_RESTART = 2;
    public static final int EXT_ON_START = 3;
    public static final int EXT_ON_CONFIGURATION_CHANGED = 5;
    public static final int EXT_ON_BACK_PRESSED = 6;
    public static final int EXT_ON_CREATE = 10;
    public static final int EXT_ON_RESUME = 11;
    public static final int EXT_ON_PAUSE = 12;
    public static final int EXT_ON_DESTROY = 13;

    /**
     * These are key names, not codes, and nothing in this class reads them; they give callers and
     * the dispatcher one shared spelling.
     */
    public static final String EXT_IAB_LIST = "list";
    public static final String EXT_IAB_ITEM_ID = "itemId";
    public static final String EXT_IAB_DIALOG_TYPE = "dialogType";
    public static final String EXT_IAB_NOTIFY_ID = "notifyId";

    public static final int EXT_ON_ACTIVITY_RESULT = 14;
    public static final int EXT_ON_ATTACH_TO_WINDOWS = 15;
    public static final int EXT_ON_LOW_MEMORY = 16;
    public static final int EXT_ON_ATTACH_BASE_CONTEXT = 18;
    public static final int EXT_ON_REQUEST_PERMISSIONS_RESULT = 19;
    public static final int EXT_ON_DISPATCH_TOUCH_EVENT = 20;
    public static final int EXT_IAB_SEND_CONFIRMATION = 101;
    public static final int EXT_IAB_SEND_NOTIFY_CONFIRMATION = 102;
    public static final int EXT_IAB_SHOW_DIALOG = 103;
    public static final int EXT_IAB_REQUEST_PRODUCTDATA = 104;
    public static final int EXT_IAB_REQUEST_SUBSCRIPTION_DATA = 105;
    public static final int EXT_IAB_NOTIFY_PRE_NATIVE_PAUSE = 106;
    public static final int EXT_IAB_NOTIFY_POST_NATIVE_PAUSE = 107;
    public static final int EXT_IAB_NOTIFY_PRE_NATIVE_RESUME = 108;
    public static final int EXT_IAB_NOTIFY_POST_NATIVE_RESUME = 109;
    public static final int EXT_IAB_QUERY_PURCHASE = 110;

    public static final String EXT_DATA_TYPE = "dataType";
    public static final String EXT_FRIEND_CODE = "friendCode";
    public static final String EXT_PLAYER_BALANCE = "balance";
    public static final String EXT_PLAYER_ROLE_ID = "roleId";
    public static final String EXT_PLAYER_ROLE_NAME = "roleName";
    public static final String EXT_PLAYER_ROLE_LEVEL = "roleLevel";
    public static final String EXT_PLAYER_VIP_LEVEL = "vipLevel";

    public static final String EXT_PLAYER_PARTY_NAME = "partyName";
    public static final String EXT_PLAYER_SERVER_ID = "serverId";
    public static final String EXT_PLAYER_SERVER_NAME = "serverName";
    public static final String EXT_CURRENT_TIME = "currentTime";
    public static final String EXT_PLAYER_ROLE_CREATE_TIME = "roleCreateTime";
    public static final String EXT_PLAYER_ROLE_LEVEL_UP_TIME = "roleLevelUpTime";

    /**
     * The report type strings that getDataTypeFromStr accepts. It also accepts the literals
     * "UPDATE" and "REALNAME_REGISTER", which have no constant.
     */
    public static final String CREATE_ROLE_REPORT_TYPE = "CREATE_ROLE";
    public static final String LEVEL_UP_REPORT_TYPE = "LEVEL_UP";
    public static final String LOGIN_REPORT_TYPE = "LOGIN_GAME";
    public static final String EXIT_GAME_REPORT_TYPE = "EXIT_GAME";
    public static final String EXT_HAS_FOCUS = "hasFocus";
    public static final String EXT_PERMISSIONS = "permission";
    public static final String EXT_PARAM_ARRAY_OF_INT = "paramArrayOfInt";
    public static final String EXT_SMS_PAY = "smspay";

    /**
     * getDataTypeFromStr produces the codes 1001–1006 from strings. EXT_GAME_INIT_SDK (1007) and
     * EXT_PLAYER_SEND_DATA (1008) have no string that maps to them there.
     */
    public static final int EXT_PLAYER_CREATE_ROLE = 1001;
    public static final int EXT_PLAYER_LEVEL_UP = 1002;
    public static final int EXT_PLAYER_LOGIN_GAME = 1003;
    public static final int EXT_PLAYER_EXIT_GAME = 1004;
    public static final int EXT_PLAYER_UPDATE = 1005;
    public static final int EXT_PLAYER_REALNAME_REGISTER = 1006;
    public static final int EXT_GAME_INIT_SDK = 1007;
    public static final int EXT_PLAYER_SEND_DATA = 1008;

    public static final String WECHAT_PROVIDER_TYPE = "wechat";
    public static final String ALIPAY_PROVIDER_TYPE = "alipay";

    public static final String MARKET_CHINA = "china";
    public static final String MARKET_WESTERN = "western";
    public static final String EXT_REQUEST_CODE = "requestCode";
    public static final String EXT_RESULT_CODE = "resultCode";
    // init iab plugin
    public static final int IAB_OP_INIT_IAB             = 0;
    // billing supported
    public static final int IAB_OP_IAB_IS_SUPPORTED     = 1;
    // start buy request (transaction)
    public static final int IAB_OP_TRANSACTION           = 2;
    // start get item list
    public static final int IAB_OP_START_GET_LIST       = 3;

    // start get SKT cloud FQC Name
    public static final int IAB_OP_START_GET_FQC_NAME    = 5;

    // finish RESTORE transaction
    public static final int IAB_OP_FINISH_RESTORE_TRANS = 6;

    /**
     * Continues the billing operation codes that start above at 0–6. Together the group uses 0, 1,
     * 2, 3, 5, 6, 8, 9 and 13–23, leaving 4, 7 and 10–12 free.
     */
    public static final int IAB_OP_GET_LOCALE = 9;
    public static final int IAB_OP_GET_USER_ID = 8;
    public static final int IAB_OP_VERIFY_APPS = 13;
    public static final int IAB_OP_LOGGING_LOG_INFO = 14;
    public static final int IAB_OP_FINISH_PRODUCTS_DATA = 15;
    public static final int IAB_OP_FINISH_SUBSC_DATA = 16;
    public static final int IAB_OP_FINISH_ACTIVE_SUBSC = 17;
    public static final int IAB_OP_GET_NEW_NOUNCE = 18;
    public static final int IAB_OP_GET_APP_HDER = 19;
    public static final int IAB_OP_GET_VERSION_HDER = 20;
    public static final int IAB_OP_GET_PRODUCT_ID_HDER = 21;
    public static final int IAB_OP_CHECK_MD5_HASH = 22;
    public static final int IAB_OP_GET_ECOMMERCE_URL = 23;

    // Error Strings
    public static final String IAB_CODE                 = "error";
    // Response Parameter Strings
    public static final String IAB_STORE_ITEMS         = "store_items";
    /**
     * IAB_BILLING_ATTR_CONTENT_ID and IAB_CONTENT_ID below both spell "content_id", and the price
     * and display-price pairs also match, so either constant gives the same key.
     */
    public static final String IAB_ITEM_ATTR_NAME            = "name";
    public static final String IAB_ITEM_ATTR_SKU            = "sku";
    public static final String IAB_ITEM_ATTR_QUANTITY         = "quantity";
    public static final String IAB_ITEM_ATTR_SUBSCRIPTION     = "subscription";
    public static final String IAB_ITEM_ATTR_MANAGED      = "managed";
    public static final String IAB_ITEM_ATTR_BUNDLE         = "bundle";
    public static final String IAB_BILLING_ATTR_CONTENT_ID    = "content_id";
    public static final String IAB_BILLING_ATTR_DISPLAY_PRICE = "display_price";
    public static final String IAB_BILLING_ATTR_PRICE        = "price";
    public static final String IAB_BILLING_ATTR_OLD_PRICE     = "old_price";
    public static final String IAB_BILLING_ATTR_REPLACED_CONTENT_ID = "replaced_content_id";
    public final static String IAB_BILLING_PROVIDER      = "billing_provider";
    public final static String IAB_BILLING_NAME          = "billing_name";
    public final static String IAB_ACTIVE_SUBSCRIPTIONS     = "active_subscriptions";

    // Market billing support states.
    public final static int IAB_MKT_UNKNOWN          = -1;
    /**
     * Billing support states: -1 means unknown, 0 means supported, and 1–3 name the other
     * outcomes.
     */
    public final static int IAB_MKT_SUPPORTED        = 0;
    public final static int IAB_MKT_NO_SUPPORTED     = 1;
    public final static int IAB_MKT_CANNOT_CONNECT    = 2;
    public final static int IAB_MKT_FREEDOM_RUNNING    = 3;

    /**
     * The party a purchase is waiting on. Values run 1–6 and then jump to 10 for Huawei, so the
     * range has a gap.
     */
    public final static int IAB_WAITING_FOR_GOOGLE     = 1;
    public final static int IAB_WAITING_FOR_BOKU         = 2;
    public final static int IAB_WAITING_FOR_PSMS        = 3;
    public final static int IAB_WAITING_FOR_SOLSATRA    = 4;
    public final static int IAB_WAITING_FOR_GAME        = 5;
    public final static int IAB_WAITING_FOR_SHENZHOUFU    = 6;
    public static final int IAB_WAITING_FOR_HUAWEI = 10;

    /**
     * Purchase outcomes use 0, 7, 8 and 9, which do not overlap the waiting codes 1–6 and 10.
     */
    public final static int IAB_STATE_NEVER_BUY        = 0;
    public final static int IAB_STATE_SUCCESS        = 7;
    public final static int IAB_STATE_FAIL            = 8;
    public final static int IAB_STATE_USER_CANCEL     = 9;

    /**
     * Positive statuses (1 purchased, 2 restored, 3 delivered) are successes, and -1 to -4 are
     * errors or a revocation, so the sign separates the two groups; zero is not used.
     */
    public final static int IAB_STS_DELIVERED_TO_PROFILE   = 3;
    public final static int IAB_STS_RESTORED             = 2;
    public static final int IAB_STS_ERROR_FAIL             = -3;
    public static final int IAB_STS_ERROR_PENDING         = -1;
    public static final int IAB_STS_ERROR_PAYMENT_CANCELLED = -2;
    public static final int IAB_STS_PURCHASED             = 1;
    public static final int IAB_STS_REVOKED             = -4;

    // iab task parameters
    public static final String IAB_SHA_256 = "SHA-256";
    /**
     * Platform class and method names kept as strings. They match public Android API names such as
     * Activity.startIntentSenderForResult, PendingIntent.getIntentSender and Bundle.getParcelable.
     */
    public static final String IAB_CN_ACTIVITY = "android.app.Activity";
    public static final String IAB_MN_GET_TARGET_PACKAGE = "getTargetPackage";
    public static final String IAB_MN_GET_CREATOR_PACKAGE = "getCreatorPackage";
    public static final String IAB_MN_GET_INTENT_SENDER = "getIntentSender";
    public static final String IAB_MN_START_INTENT_SENDER_FOR_RESULT = "startIntentSenderForResult";
    public static final String IAB_MN_GET_PARCELABLE = "getParcelable";
    /**
     * Header names in the X- style used for custom HTTP headers.
     */
    public static final String IAB_HEADER_APP_VERSION = "X-App-Version";
    public static final String IAB_HEADER_APP = "X-App";
    public static final String IAB_HEADER_APP_PRODUCT_ID = "X-App-Product-Id";
    public static final String IAB_HEADER_IAP_HASH = "X-InApp-Hash";
    public static final String IAB_HEADER_APP_NOUNCE = "X-App-Nounce";
    public static final String IAB_CONTENT_ID            = "content_id";
    public static final String IAB_CONTENT_ID_LIST       = "content_id_list";
    public static final String IAB_DESCRIPTION           = "description";
    public static final String IAB_DISPLAY_PRICE         = "display_price";
    public static final String IAB_PRICE                 = "price";
    public final static String IAB_TYPE                 = "type";
    public static final String IAB_OUT_TRADE_NO       = "out_trade_no";
    public static final String IAB_ORDER_ID             = "order_id";
    public final static String IAB_PURCHASE_TOKEN     = "purchase_token";

    /**
     * IAB_RETRIES and IAB_TASK_RETRIES are different strings ("retries" and "tretries"), so the
     * two counters never share a key.
     */
    public final static String IAB_USER_ID               = "user_id";
    public final static String IAB_SUBSCRIPTION         = "subscription";
    public final static String IAB_ORDER_STRING         = "order_string";
    public final static String IAB_RETRIES              = "retries";
    public final static String IAB_TASK_RETRIES         = "tretries";
    public final static String IAB_INAPP_CONTINUATION_TOKEN         = "INAPP_CONTINUATION_TOKEN";

    public static final String IAB_EXTRESERVED = "extReserved";

    /**
     * These upper-case keys follow the key names used in Google Play in-app billing result
     * bundles, such as RESPONSE_CODE and BUY_INTENT.
     */
    public static final String IAB_RESPONSE_CODE = "RESPONSE_CODE";

    public final static String IAB_RESPONSE_GET_SKU_DETAILS_LIST= "DETAILS_LIST";
    public static final String IAB_RESPONSE_BUY_INTENT 		 	= "BUY_INTENT";

    public static final String IAB_RESPONSE_INAPP_PURCHASE_DATA		= "INAPP_PURCHASE_DATA";
    public static final String IAB_RESPONSE_INAPP_SIGNATURE    		= "INAPP_DATA_SIGNATURE";
    public static final String IAB_RESPONSE_INAPP_ITEM_LIST			= "INAPP_PURCHASE_ITEM_LIST";
    public static final String IAB_RESPONSE_INAPP_PURCHASE_DATA_LIST= "INAPP_PURCHASE_DATA_LIST";
    public static final String IAB_RESPONSE_INAPP_SIGNATURE_LIST	= "INAPP_DATA_SIGNATURE_LIST";
    /**
     * The lower-case variants are spelled differently from the upper-case keys, so a lookup by one
     * finds nothing stored under the other.
     */
    public final static String IAB_RESPONSE_INAPP_SIGNATURE_NEW = "inapp_purchase_data_signature";
    public final static String IAB_RESPONSE_INAPP_PURCHASE_DATA_NEW = "inapp_signed_purchase_data";

    /**
     * This group reuses numbers from the first operation group. For example, 0 is both
     * IAB_OP_INIT_IAB and IAB_OP_GET_STRING, and 2 is both IAB_OP_TRANSACTION and
     * IAB_OP_FINISH_BUY_ITEM. Values also repeat inside this group: 4, 7, 10, 11 and 12 each name
     * two operations. An op value therefore has meaning only when you know which group the
     * receiver expects.
     */
    public static final int IAB_OP_GET_STRING = 0;
    public static final int IAB_OP_GET_BATTR = 9;
    public static final int IAB_OP_GET_ATTR_BY_NAME = 8;
    public static final int IAB_OP_GET_BATTR_BY_NAME = 10;
    public static final int IAB_OP_GET_ITEMS_ARRAY_JSON = 12;
    public static final int IAB_OP_GET_ATTR = 7;
    public static final int IAB_OP_GET_ID_BY_CID = 11;
    public static final int IAB_OP_GET_SKT_AID = 13;
    public static final String IAB_URL_WL_SCRIPT = "/android/whitelisted_services/";
    public static final int IAB_OP_ACTIVE_SUBSC_DATA = 12;
    public static final int IAB_OP_SEND_CONFIRMATION = 3;
    public static final int IAB_OP_PRODUCTS_DATA = 10;
    public static final int IAB_OP_SUBSCRIPTION_DATA = 11;
    public static final int IAB_OP_SET_USER_TOKEN = 4;
    public static final int IAB_OP_RESTORE_TRANS = 7;
    public static final int IAB_OP_FINISH_GET_LIST = 4;
    public static final int IAB_OP_FINISH_BUY_ITEM = 2;
    public static final int IAB_OP_SET_USER_RTOKEN = 5;
    public static final int IAB_OP_SET_USER_PASS = 6;
    public static final int IAB_OP_START_BUY_ITEM = 1;

    /**
     * Carrier codes 0–2, with -1 for unknown. getOperatorCode returns the dispatcher's int as it
     * is, and this class does not map it onto these values.
     */
    public static final int OPERATOR_MOBILE = 0;
    public static final int OPERATOR_UNICOM = 1;
    public static final int OPERATOR_TELECOM = 2;
    public static final int OPERATOR_UNKNOWN = -1;

    public static final String MOTION_EVENT_KEY = "motion_event_key";
    public static final String PN_TRANSPORT_FCM = "fcm";
    public static final String PN_TRANSPORT_ADM = "adm";

    private HpkProxy() {
    }

    /**
     * Returns the shared proxy and builds it on the first call. Later calls return the same
     * object, so ecommApisUrl and onPurchaseGLShop are shared by every caller.
     */
    public static HpkProxy getInstance() {
        if (instance == null) {
            instance = new HpkProxy();
        }
        return instance;
    }

    /**
     * Like most methods below, this looks up HpkDispatcher.getInstance() on every call instead of
     * caching it. It passes arguments and results through untouched, so what happens on null or
     * failing input is decided by the dispatcher.
     */
    public boolean notifyActivityResult(int requestCode, int resultCode, Intent data) {
        return HpkDispatcher.getInstance().notifyActivityResult(requestCode, resultCode, data);
    }

    public void login(Activity activity) {
        HpkDispatcher.getInstance().login(activity);
    }

    public void logout(Activity activity) {
        HpkDispatcher.getInstance().logout(activity);
    }

    /**
     * These application-level hooks take the Application, not an Activity. Their names mirror
     * Application.attachBaseContext and onCreate, which the platform calls in that order.
     */
    public void applicationAttachBaseContext(Application app) {
        HpkDispatcher.getInstance().applicationAttachBaseContext(app);
    }

    public void applicationCreate(Application app) {
        HpkDispatcher.getInstance().applicationCreate(app);
    }

    public void destroy(Activity activity) {
        HpkDispatcher.getInstance().destroy(activity);
    }

    public boolean isDebug() {
        return HpkDispatcher.getInstance().isDebug();
    }

    public void setHpkPayListener(HpkPayListener hpkPayListener) {
        HpkDispatcher.getInstance().setHpkPayListener(hpkPayListener);
    }

    public void setHpkHelperListener(HpkHelperListener hpkHelperListener) {
        HpkDispatcher.getInstance().setHpkHelperListener(hpkHelperListener);
    }

    public GameInfo getGameInfo() {
        return HpkDispatcher.getInstance().getGameInfo();
    }

    public ShopInfo getShopInfo() {
        return HpkDispatcher.getInstance().getShopInfo();
    }

    public void shopExit(Activity activity,HpkExitListener hpkExitListener) {
        HpkDispatcher.getInstance().shopExit(activity, hpkExitListener);
    }

    /**
     * code is forwarded exactly as given, with no range check here, together with the listener and
     * the Intent.
     */
    public void extFunc(Activity activity, HpkExtFuncListener listener, int code, Intent data) {
        HpkDispatcher.getInstance().extFunc(activity, listener, code, data);
    }

    public boolean isBillingSupported() {
        return HpkDispatcher.getInstance().isBillingSupported();
    }

    /**
     * The one-argument form forwards only the item id. The six-argument overload below also passes
     * billing info, two post-task op codes, a message and a timeout Intent, all unchanged.
     */
    public boolean requestTransaction(String itemId) {
        return HpkDispatcher.getInstance().requestTransaction(itemId);
    }

    public boolean requestTransaction(String itemId, String billingInfo, int postTaskOp, int postTaskSuccessOp,
            String postTaskMessage, Intent postTimedOutIntent) {
        return HpkDispatcher.getInstance().requestTransaction(itemId, billingInfo, postTaskOp, postTaskSuccessOp, postTaskMessage, postTimedOutIntent);
    }

    public boolean isRestoreTransaction() {
        return HpkDispatcher.getInstance().isRestoreTransaction();
    }

    public boolean restoreTransactions() {
        return HpkDispatcher.getInstance().restoreTransactions();
    }

    /**
     * Sets both listeners in one call; setHpkPayListener and setHpkHelperListener each set one of
     * them separately.
     */
    public void initPayment(HpkPayListener hpkPayListener,HpkHelperListener hpkHelperListener) {
        HpkDispatcher.getInstance().initPayment(hpkPayListener, hpkHelperListener);
    }

    public void setUserActionListener(HpkUserActionListener hpkUserActionListener) {
        HpkDispatcher.getInstance().setUserActionListener(hpkUserActionListener);
    }

    public HpkUser getUser() {
        return HpkDispatcher.getInstance().getUser();
    }

    public HpkUserGameData getHpkUserGameData() {
        return HpkDispatcher.getInstance().getHpkUserGameData();
    }

    public String getTUserId() {
        return HpkDispatcher.getInstance().getTUserId();
    }

    /**
     * Maps a report type string to its player report code by exact, case-sensitive match. For
     * example, "LEVEL_UP" gives EXT_PLAYER_LEVEL_UP (1002). "level_up" or any unknown text matches
     * no case and returns 0, a value that no EXT_PLAYER_ code uses. A null argument makes the
     * string switch throw NullPointerException.
     */
    public int getDataTypeFromStr(String dataStr) {
        // 0 is the not-found result, kept when no case matches.
        int resultType = 0;
        switch (dataStr) {
            case CREATE_ROLE_REPORT_TYPE:
                resultType = EXT_PLAYER_CREATE_ROLE;
                break;
            case LEVEL_UP_REPORT_TYPE:
                resultType = EXT_PLAYER_LEVEL_UP;
                break;
            case LOGIN_REPORT_TYPE:
                resultType = EXT_PLAYER_LOGIN_GAME;
                break;
            case EXIT_GAME_REPORT_TYPE:
                resultType = EXT_PLAYER_EXIT_GAME;
                break;
            case "UPDATE":
                resultType = EXT_PLAYER_UPDATE;
                break;
            case "REALNAME_REGISTER":
                resultType = EXT_PLAYER_REALNAME_REGISTER;
                break;
        }
        return resultType;
    }

    /**
     * Reads the user from the dispatcher on every call and returns its real-name flag; the value
     * is not cached.
     */
    public static boolean getUserRealNameStatus() {
        return HpkDispatcher.getInstance().getUser().getRealName();
    }

    /**
     * String.valueOf turns the age into decimal text, so an int age of 18 becomes "18".
     */
    public static String getUserAge() {
        return String.valueOf(HpkDispatcher.getInstance().getUser().getUserAge());
    }

    /**
     * Takes an Application, not an Activity, and returns the dispatcher's code unchanged.
     */
    public int getOperatorCode(Application application) {
        return HpkDispatcher.getInstance().getOperatorCode(application);
    }

    /**
     * The value is stored only on the singleton. getEcommApisUrl returns null until this method
     * has been called.
     */
    public void setEcommApisUrl(String url) {
        ecommApisUrl = url;
    }

    public String getEcommApisUrl() {
        return ecommApisUrl;
    }

    /**
     * Setting the flag has no other effect in this class; callers read it back through
     * getOnPurchaseGLShop.
     */
    public void setOnPurchaseGLShop(boolean newValue) {
        onPurchaseGLShop = newValue;
    }

    public boolean getOnPurchaseGLShop() {
        return onPurchaseGLShop;
    }

    /**
     * Makes a new dialog on each call and does not call show(); the caller shows and dismisses it.
     */
    public FullScreenDialog createFullScreenDialog(Activity activity) {
        return new FullScreenDialog(activity);
    }

    /**
     * This overload also passes a Configuration and reaches a separate dispatcher method of the
     * same name.
     */
    public void extFunc(Activity activity, HpkExtFuncListener listener, int code, Intent data, Configuration configuration) {
        HpkDispatcher.getInstance().extFunc(activity, listener, code, data, configuration);
    }

    /**
     * This initialiser takes a Context. It is separate from applicationCreate and initPayment,
     * each of which calls its own dispatcher method.
     */
    public void Init(Context context) {
        HpkDispatcher.getInstance().Init(context);
    }

    /**
     * Shows a one-button dialog with msg as its title and okMsg as its description. Pressing the
     * button closes the dialog and then runs action.
     */
    public void showOkDialogWithMsg(Activity activity, String msg, String okMsg, Action action) {
        // Nothing happens when the activity is finishing, because showing a dialog on a window
        // that is going away can throw BadTokenException. In that case action never runs.
        if (!activity.isFinishing()) {
            OKDialog okDialog = new OKDialog(activity);
            okDialog.setTitle(msg);
            okDialog.setDesc(okMsg);
            // The anonymous listener captures okDialog and action; Java allows this because
            // neither variable is reassigned.
            okDialog.setOKCalback(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first, so it is already gone when action runs.
                    // action is used only here, at click time, so a null action fails only when
                    // the button is pressed.
                    okDialog.dismiss();
                    action.doAction();
                }
            });
            // show() is called last, so the title, description and callback are all set before the
            // dialog appears.
            okDialog.show();
        }
    }

}
