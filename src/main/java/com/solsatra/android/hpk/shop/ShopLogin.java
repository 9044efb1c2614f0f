/*
 * Bridges the game SDK's login, logout and role-data calls to the app's user listener. An SDK
 * event receiver reacts to a login-success event by starting a background task that sends the
 * session id to the commerce server's verify endpoint. The task parses the returned account id and
 * nickname into an HpkUser, hands it to the dispatcher and then reports success, while any failure
 * reaches the listener's onLoginFail. An account-switch event shows a full-screen dialog, sets a
 * flag and logs in again; both are cleared only after a later verification result parses. login
 * and logout need a non-null activity and a listener set beforehand, and role data is only
 * submitted once a user exists.
 */
package com.solsatra.android.hpk.shop;

import android.app.Activity;
import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatActivity;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.solsatra.android.hpk.HpkProxy;
import com.solsatra.android.hpk.dialog.FullScreenDialog;
import com.solsatra.android.hpk.dispatcher.HpkDispatcher;
import com.solsatra.android.hpk.user.HpkUser;
import com.solsatra.android.hpk.user.HpkUserActionListener;
import com.solsatra.android.hpk.user.HpkUserGameData;
import com.solsatra.android.hpk.utilities.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class ShopLogin {

    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    private static ShopLogin instance;
    private HpkUser user = null;
    private HpkUserActionListener userActionListener;
    private HpkUserGameData userGameData = null;

    /**
     * Set by the account-switch handler and read in onPostExecute to decide whether the dialog
     * must be dismissed.
     */
    private boolean switchingAccount = false;

    private FullScreenDialog fullScreenDialog = null;

    private static final String LOGIN_FAILED_MSG = "login failed ";
    /**
     * Passed to onLoginFail when verification yields null or a body that cannot be parsed.
     */
    private static final String LOGIN_FAILED_REQUEST_MSG = "login failed: request server ";


    private ShopLogin() {

    }

    public static ShopLogin getInstance() {

        if (instance == null) {

            synchronized (ShopLogin.class) {
                instance = new ShopLogin();
            }
        }

        return instance;
    }

    private SDKEventReceiver logInOutReceiver = new SDKEventReceiver() {

		@Subscribe(event = 4)
		private void onLoginSucc(String sid) {
			//“onLoginSucc”:登录成功·
            String[] p = {"3380", String.valueOf(System.currentTimeMillis()), sid};
			// Order must match getUserInfo, which reads index 0 as pid, index 1 as ts (epoch
			// millis here) and index 2 as sid.
			doQueryUserInfoTask(p);
		}

        // Forwards the SDK message unchanged; the listener must already be set or this throws.
        @Subscribe(event = 5)
        private void onLoginFailed(String msg) {
            //“onLoginFailed”:登录失败·
            getInstance().userActionListener.onLoginFail(msg);
        }

        /*
        if SDKEventKey.SWITCH_ACCOUNT, u should re- login
         */
        @Subscribe(event = 23)
        private void onAccountSwitchRequest(String msg) {
            //“onAccountSwitchRequest”：切换账号请求
            AppCompatActivity activity = (AppCompatActivity) ShopManager.getInstance().getMainActivity();

            // The main activity is cast to AppCompatActivity because the dialog is shown through
            // its support fragment manager.
            fullScreenDialog = HpkProxy.getInstance().createFullScreenDialog(activity);
            fullScreenDialog.show(activity.getSupportFragmentManager(), null);

            // Set before logging in again, so the verification of that new login is what dismisses
            // the dialog.
            switchingAccount = true;
            //swith existing account, login again
            getInstance().ucSDKLogin(ShopManager.getInstance().getMainActivity());
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            //“onLogoutSucc”：登出成功·
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
            //“onLogoutFailed”：登出失败·

        }


    };



    /**
     * Performs a blocking GET and joins the body lines with no separator, so "{\n\"a\":1\n}" comes
     * back as "{\"a\":1}"; any exception prints a stack trace and returns null.
     */
    public String SendRequest(String string) {
        try {

            StringBuilder stringBuilder = new StringBuilder();

            URL url = new URL(string);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // Without an explicit charset the platform default is used, which on Android is UTF-8.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;

            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }

            reader.close();
            connection.disconnect();
            return stringBuilder.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * A new task is built per call because an AsyncTask instance can be executed only once.
     */
    public void doQueryUserInfoTask(String... params) {
        DoQueryUserInfoTask task = new DoQueryUserInfoTask();
        task.execute(params);
    }

    /**
     * Inner (non-static) class so onPostExecute, which runs on the main thread, can update the
     * outer user, dialog and flag fields.
     */
    public class DoQueryUserInfoTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread because getUserInfo does network I/O, which the main thread
            // may not do.
            return getInstance().getUserInfo(params);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Null means the request failed or the server reply lacked userInfo.data.
            if (result != null) {
                try {
                    // The "data" string is itself JSON and is parsed a second time here; optString
                    // gives "" for a missing key instead of throwing.
                    JSONObject jsonObject = new JSONObject(result);
                    String accountId = jsonObject.optString("accountId");
                    String nickName = jsonObject.optString("nickName");
                    if (switchingAccount) {
                        fullScreenDialog.dismiss();
                        fullScreenDialog = null;
                        switchingAccount = false;
                    }
                    // The last argument is the current time in millis written as a decimal string.
                    user = new HpkUser(Utils.getString(R.string.pay_channel), accountId, nickName, "" + System.currentTimeMillis());
                    // The dispatcher receives the user before the listener is told of success.
                    HpkDispatcher.getInstance().procLoginData(user);
                    userActionListener.onLoginSuccess(user);
                } catch (Exception e) {
                    getInstance().getUserActionListener().onLoginFail(LOGIN_FAILED_REQUEST_MSG);
                }
            } else {
                getInstance().getUserActionListener().onLoginFail(LOGIN_FAILED_REQUEST_MSG);
            }
        }
    }


    public SDKEventReceiver getLogInOutReceiver() {
        return logInOutReceiver;
    }

    public HpkUser getUser() {
        return user;
    }

    public HpkUserActionListener getUserActionListener() {
        return userActionListener;
    }

    public HpkUserGameData getUserGameData() {
        return userGameData;
    }

    /*
    http request
     */
    public String getUserInfo(String... params) {
        // Example: params {"P","1700000000000","S"} give base +
        // "/partners/Uc/verifySession?pid=P&ts=1700000000000&sid=S", with values appended as
        // given.
        StringBuilder url = new StringBuilder();
        url.append(HpkProxy.getInstance().getEcommApisUrl());
        url.append("/partners/Uc/verifySession");

//        params[0]-pid, params[1]-current time, params[2]-UC SDK sessionId
        url.append("?pid=");
        url.append(params[0]);
        url.append("&ts=");
        url.append(params[1]);
        url.append("&sid=");
        url.append(params[2]);

        // Blocks until the server replies, so this must run off the main thread, as
        // DoQueryUserInfoTask does.
        String result = SendRequest(url.toString());

        try {
            JSONObject jsonObject = new JSONObject(result);
            // Expects a reply shaped like {"userInfo":{"data":...}}; a missing key or malformed
            // body throws and the method returns null.
            return jsonObject.getJSONObject("userInfo").getString("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * With a null activity or no listener nothing happens and no callback fires; otherwise login
     * proceeds only after the init-success event and once the commerce URL is known.
     */
    public void login(final Activity activity) {
        if (activity != null && userActionListener != null) {
            if (ShopManager.getInstance().isInit && HpkProxy.getInstance().getEcommApisUrl() != null) {
                ucSDKLogin(activity);
            } else {
                getInstance().userActionListener.onLoginFail("waiting for init UC Sdk");
            }
        }
    }

    /**
     * Local user and game data are cleared and onLogout fires whatever the SDK call does, since
     * its exceptions are swallowed.
     */
    public void logout(final Activity activity) {
        if (activity != null && userActionListener != null) {
            ucSDKLogout(activity);
            user = null;
            userGameData = null;
            userActionListener.onLogout();
        }
    }

    public void setLogInOutReceiver(SDKEventReceiver receiver) {
        this.logInOutReceiver = receiver;
    }

    public void setUser(HpkUser user) {
        this.user = user;
    }

    public void setUserActionListener(HpkUserActionListener userActionListener) {
        this.userActionListener = userActionListener;
    }

    /**
     * Ignored unless a user is logged in and the data is non-null, so role data set before login
     * is dropped.
     */
    public void setUserGameData(final Activity activity, HpkUserGameData userGameData) {
        if (userGameData != null && user != null) {
            this.userGameData = userGameData;
            getInstance().ucSDKSubmit(activity);
        }
    }


    /**
     * The outcome arrives later through the receiver's events; if the SDK throws, nothing reaches
     * the listener.
     */
    public void ucSDKLogin(Activity activity) {
        /**
         * 初始化相关参数，该部分参数为可选参数，在游戏没有自身帐户体系的情况下可以传空
         */
        SDKParams loginParams = null;
        try {
            UCGameSdk.defaultSdk().login(activity, loginParams);
        } catch (AliNotInitException e) {

        } catch (AliLackActivityException e) {
            // 此异常是由于调用的时候当前Activity不处于活动状态所致, 不建议直接忽略, 在控制台出错会附加错误方法名
        }

    }

    public void ucSDKLogout(Activity activity) {
        SDKParams params = null;
        try {
            UCGameSdk.defaultSdk().logout(activity, params);
        } catch (AliLackActivityException e) {
            // 此异常是由于调用的时候当前Activity不处于活动状态所致, 不建议直接忽略, 在控制台出错会附加错误方法名
        } catch (AliNotInitException e) {

        }
    }


    /*
    roleId,roleName,roleLevel,roleCTime,zoneId,zoneName
     */
    public void ucSDKSubmit(Activity activity) {
        // Reads userGameData, so it must be set first; setUserGameData guarantees this before
        // calling.
        SDKParams sdkParams = new SDKParams();

        //角色id
        sdkParams.put("roleId", userGameData.getUserRoleId());
        //角色名称
        sdkParams.put("roleName", userGameData.getUserRoleName());
        //角色等级(Long 类型)
        sdkParams.put("roleLevel", Long.valueOf(userGameData.getUserRoleLevel()));
        //角色创建时间
        sdkParams.put("roleCTime", userGameData.getUserRoleCreateTime());
        //服务器Id
        sdkParams.put("zoneId", userGameData.getUserZoneId());
        //服务器名称
        sdkParams.put("zoneName", userGameData.getUserZoneName());

        // Each exception is swallowed, so a failed submission is silent to callers.
        try {
            UCGameSdk.defaultSdk().submitRoleData(activity, sdkParams);
        } catch (IllegalArgumentException e) {
            // 参数必需为SDKParams默认的几个字段名
        } catch (AliNotInitException e) {

        } catch (AliLackActivityException e) {
            // 此异常是由于调用的时候当前Activity不处于活动状态所致, 不建议直接忽略, 在控制台出错会附加错误方法名
        }
    }

}
