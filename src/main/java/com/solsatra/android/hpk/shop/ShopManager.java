/*
 * Facade the host calls for lifecycle events and store features, delegating login to ShopLogin,
 * payment to ShopPay and configuration to ShopConfigs. activityCreate stores the main activity,
 * then registers three SDK event receivers before starting SDK init, so the init result events
 * have a listener. isInit turns true only when the init-success event arrives, and ShopLogin.login
 * checks it. applicationExit records an exit listener and asks the SDK to exit; the exit event
 * later calls that listener with the stored main activity. activityDestroy unregisters the three
 * receivers, while many other lifecycle hooks have empty bodies.
 */
package com.solsatra.android.hpk.shop;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.solsatra.android.hpk.app.HpkExitListener;
import com.solsatra.android.hpk.app.HpkExtFuncListener;
import com.solsatra.android.hpk.common.GameInfo;
import com.solsatra.android.hpk.common.ShopInfo;
import com.solsatra.android.hpk.pay.HpkHelperListener;
import com.solsatra.android.hpk.pay.HpkPayListener;
import com.solsatra.android.hpk.user.HpkUser;
import com.solsatra.android.hpk.user.HpkUserActionListener;
import com.solsatra.android.hpk.user.HpkUserGameData;
import com.solsatra.android.hpk.utilities.Utils;

public class ShopManager {

    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    private static ShopManager instance;
    /**
     * Read by init, by ShopLogin's account-switch handler and by the exit callback, so it must be
     * set before any of them run.
     */
    private Activity mainActivity;

    private static final int POLICY_REQUEST_CODE = 1114;

    /**
     * Static and set in applicationExit before the SDK exit call, so the later exit event finds
     * it.
     */
    private static HpkExitListener hpkExitListener;

    /**
     * Written from the SDK's init-success callback and read by ShopLogin.login; it is never reset
     * to false here.
     */
    public boolean isInit = false;

    private ShopManager() {
    }

    public static ShopManager getInstance() {
        if (instance == null) {
            instance = new ShopManager();
        }
        return instance;
    }

    private SDKEventReceiver receiver = new SDKEventReceiver() {
        @Subscribe(event = 1)
        private void onInitSucc() {
            //“onInitSucc”：初始化成功.
            isInit = true;
        }

        @Subscribe(event = 2)
        private void onInitFailed(String msg) {
            //“onInitFailed”：初始化失败。返回参数中有具体失败信息，如果接入时发现该回调收不到，可能是参数配置有误

        }

        @Subscribe(event = 15)
        private void onExit(String msg) {

            // Throws if the exit event arrives without a prior applicationExit call, because the
            // listener would still be null.
            hpkExitListener.onExit(mainActivity, true);
        }

        @Subscribe(event = 16)
        private void onExitCanceled(String msg) {
            //“onExitCanceled”：退出游戏取消
        }

	};

	/*
     * init
	 */
    private void init() {
        /*
		 * 注册SDK事件监听器
		 */
        // 注册Receiver来接收SDK的回调通知
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
        // The login receiver is fetched now, so a later setLogInOutReceiver changes nothing about
        // what is registered.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(ShopLogin.getInstance().getLogInOutReceiver());
        UCGameSdk.defaultSdk().registerSDKEventReceiver(ShopPay.getInstance().getPayReceiver());
        // Depends on mainActivity already being set, which activityCreate does just before calling
        // init.
        ucSdkInit(ShopManager.getInstance().getMainActivity());
    }

    /**
     * The SDK reports the result through the exit or exit-canceled events; if it throws, the exit
     * listener is never called.
     */
    private void ucSDKExit(final Activity activity) {
        SDKParams params = null;
        try {
            UCGameSdk.defaultSdk().exit(activity, params);
        } catch (AliNotInitException e) {

        } catch (AliLackActivityException e) {
            // 此异常是由于调用的时候当前Activity不处于活动状态所致, 不建议直接忽略, 在控制台出错会附加错误方法名
        }
    }

    /*
    * 初始化SDK, 请在最开始调用
    */
    private void ucSdkInit(final Activity activity) {
        // The game id string resource must be numeric or parseInt throws;
        // Configuration.orientation is 1 for portrait and 2 for landscape, so 0 or 1 is passed to
        // UCOrientation.valueOf.
        ParamInfo gameParamInfo = new ParamInfo();

        //游戏ID, 从UC游戏中心->应用中心->游戏管理->游戏信息->详情页面获取
        gameParamInfo.setGameId(Integer.parseInt(Utils.getString(activity, R.string.game_id)));

        //是否横竖屏显示, LANDSCAPE=横屏 PORTRAIT=竖屏
        gameParamInfo.setOrientation(UCOrientation.valueOf(activity.getApplicationContext().getResources().getConfiguration().orientation-1));

        //扩展参数初始化
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParamInfo);

        // 是否打开调试模式
        sdkParams.put("debugMode", false);

        /*
		 * 开始初始化SDK
		 */
        try {
            // The result arrives asynchronously through the init events; only
            // AliLackActivityException is caught here.
            UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
        } catch (AliLackActivityException e) {
            // 此异常是由于调用的时候当前Activity不处于活动状态所致, 不建议直接忽略, 在控制台出错会附加错误方法名
        }
    }

    /**
     * Only loads configuration; SDK init happens later in activityCreate.
     */
    public void Init(Context context) {
        ShopConfigs.Init(context);
    }


    /*
    in activityCreate,to create,help to init UC sdk
     */
    public void activityCreate(Activity activity) {
        // Stored before init because init reads the activity back through getMainActivity.
        mainActivity = activity;
        init();
    }

    /**
     * Unregisters whatever receivers the getters return now, which match the registered ones only
     * if none was replaced in between.
     */
    public void activityDestroy(Activity activity) {
        // 注销事件监听，不用时最好注销掉，也可以不注销。
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(
                receiver);
        // 注销登录状态监听
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(
                ShopLogin.getInstance().getLogInOutReceiver());
        // 注销支付状态监听
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(
                ShopPay.getInstance().getPayReceiver());
        // The receivers are kept, so a game activity created again registers them anew.
    }

    /**
     * This hook and the others through applicationDestroy have empty bodies, so forwarding those
     * events has no effect.
     */
    public void activityAttachBaseContext(Application application) {

    }

    public void activityOnAttachedToWindow(Activity activity) {

    }

    public void activityConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    public void activityNewIntent(Activity activity, Intent intent) {

    }

    public void activityOnLowMemory(Activity activity) {

    }

    public void activityOnTrimMemory(Activity activity) {

    }

    public void activityPause(Activity activity) {

    }

    public void activityReStart(Activity activity) {

    }

    public void activityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, Intent data) {

    }

    public void activityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    public void activityResume(Activity activity) {

    }

    public void activityStart(Activity activity) {

    }

    public void activityStop(Activity activity) {

    }

    public void applicationAttachBaseContext(Application application) {

    }

    public void applicationCreate(Application application) {

    }

    public void applicationDestroy(Activity activity) {

    }

    public void applicationExit(Activity activity, HpkExitListener exitGameListener) {

        // Stored before the exit request so the asynchronous exit event can reach it.
        hpkExitListener = exitGameListener;

        ucSDKExit(activity);
    }

    /**
     * This method and the ones below forward to ShopPay, ShopLogin or ShopConfigs without adding
     * logic, except isRestoreTransaction.
     */
    public void extFunc(Activity activity, HpkExtFuncListener extFuncListener, int funcCode, Intent data) {
        ShopPay.getInstance().extFunc(activity, extFuncListener, funcCode, data);
    }

    public GameInfo getGameInfo() {
        return ShopConfigs.getGameInfo();
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public ShopInfo getShopInfo() {
        return ShopConfigs.getShopInfo();
    }

    public String getTUserId() {
        return ShopPay.getInstance().getTUserId();
    }

    public HpkUser getUser() {

        return ShopLogin.getInstance().getUser();
    }

    public HpkUserGameData getUserGameData() {

        return ShopLogin.getInstance().getUserGameData();
    }

    public void initPayment(HpkPayListener hpkPayListener, HpkHelperListener hpkHelperListener) {
        ShopPay.getInstance().initPayment(hpkPayListener, hpkHelperListener);
    }

    public boolean isBillingSupported() {
        return ShopPay.getInstance().isBillingSupported();
    }

    public boolean isRestoreTransaction() {
        // Always false, without consulting ShopPay.
        return false;
    }

    public void login(final Activity activity) {
        ShopLogin.getInstance().login(activity);
    }

    public void logout(final Activity activity) {
        ShopLogin.getInstance().logout(activity);
    }

    public boolean notifyActivityResult(int requestCode, int resultCode, Intent data) {
        return ShopPay.getInstance().notifyActivityResult(requestCode, resultCode, data);
    }

    public boolean requestTransaction(String productId) {
        return ShopPay.getInstance().requestTransaction(productId);
    }

    public boolean requestTransaction(String productId, String productName, int basePrice,
                                      int amount, String cpparame, Intent intent) {
        return ShopPay.getInstance().requestTransaction(productId, productName, basePrice, amount, cpparame, intent);
    }

    public boolean restoreTransactions() {
        return ShopPay.getInstance().restoreTransactions();
    }

    public void setHpkHelperListener(HpkHelperListener hpkHelperListener) {
        ShopPay.getInstance().setHpkHelperListener(hpkHelperListener);
    }

    public void setHpkPayListener(HpkPayListener hpkPayListener) {
        ShopPay.getInstance().setHpkPayListener(hpkPayListener);
    }

    /**
     * Replaces the activity used later by the exit callback and the account-switch dialog, but
     * does not run SDK init again.
     */
    public void setMainActivity(Activity activity) {
        mainActivity = activity;
    }

    public void setUserActionListener(HpkUserActionListener hpkUserActionListener) {

        ShopLogin.getInstance().setUserActionListener(hpkUserActionListener);
    }

    public void setUserGameData(Activity activity, HpkUserGameData hpkUserGameData) {

        // Silently ignored until a user has logged in, as ShopLogin.setUserGameData requires.
        ShopLogin.getInstance().setUserGameData(activity, hpkUserGameData);
    }
}
