/*
 * Wraps a singleton SDK proxy for one game activity, keeping login state in static fields and
 * passing SDK events to native code. init stores the activity, starts a background fetch of
 * service URLs, sets the client ID and builds the age-rating icon when the game info asks for it.
 * Most getters read game, shop or user info from the proxy, and the market and store checks
 * compare those strings. Login registers a listener that copies the user's fields, builds a
 * credential for the China market and reports events, then starts a channel login on the main
 * thread. Other methods show the account-deletion and age-rating dialogs, call the portal, and
 * finish the activity and kill the process on exit; init must run first, since nearly every method
 * uses the stored activity.
 */
package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.solsatra.android.ANMP.GloftDLCN.DataSharing;
import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftDLCN.MainActivity;
import com.solsatra.android.hpk.HpkProxy;
import com.solsatra.android.hpk.R;
import com.solsatra.android.hpk.ageappropriate.AgeAppropriageDialog;
import com.solsatra.android.hpk.app.HpkExitListener;
import com.solsatra.android.hpk.deletionaccount.DeletionAccountDialog;
import com.solsatra.android.hpk.pay.HpkHelperListener;
import com.solsatra.android.hpk.pay.HpkPayListener;
import com.solsatra.android.hpk.user.HpkUser;
import com.solsatra.android.hpk.user.HpkUserActionListener;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HpkUtils
{
    /**
     * Set to true each time a posted login runs; nothing in this class sets it back to false.
     */
    public static boolean mIsStartedLogin = false;
    /**
     * Assigned only by init; every dialog, posted task and proxy call that needs an activity reads
     * it.
     */
    static private Activity		s_mainActivity;
    static private RelativeLayout 	s_frameLayout = null;
    /**
     * Fallback URLs, used when the config response lacks a key, fails, or is not JSON.
     */
    private static String DEFAULT_ECOMM_URL = "https://ecommerce.example";
    private static String DEFAULT_PORTAL_BETA_URL = "https://portal-beta.example";
    private static String DEFAULT_PORTAL_GOLD_URL = "https://portal-gold.example";
    /**
     * Holds the literal text "null" until GetUrlTask's onPostExecute replaces it with the fetched
     * or default portal URL. CancelAccountTask puts whatever value it holds at that moment in
     * front of its request path.
     */
    public static String m_portalUrl = "null";

   
	/**
	 * Set to true on login success, and to false on login failure or logout.
	 */
	public static boolean m_bIsLoggedIn = false;
	/**
	 * Guards addAgeAppropriateIcon and removeAgeAppropriateIcon, so the icon is added to the frame
	 * layout at most once and removed only if it was added.
	 */
	private static boolean m_sHasAgeAppropriateIcon = false;
			
	/**
	 * These four are copied from the HpkUser in onLoginSuccess; m_OpenID is filled only for the
	 * "huawei" and "honor" shop names and is empty otherwise.
	 */
	public static String m_OpenID = "";
	public static String m_UserID = "";
	public static String m_UserName = "";
	public static String m_UserToken = "";
	public static String m_UserInformation = "";

    public static final String CHINA_SHARED_CREDENTIAL = "china_shared_credential";
    /**
     * Stays null until the first China-market login success. iHasLoginSuccess and GetHPKCredential
     * read it, and a change to it triggers nativeOnRelogin.
     */
    private static String m_sHPKCredential;

    /**
     * Built by setImageAgeAppropriate, then attached to and detached from MainActivity's frame
     * layout by the add and remove methods.
     */
    private static ImageButton imageAgeAppropriate;

    /**
     * The URL fetch runs in the background, so m_portalUrl is usually not set yet when init
     * returns. The icon is only built here; addAgeAppropriateIcon must be called to show it.
     */
    public static void init(Activity activity)
    {
        s_mainActivity =activity;
        prepareGameUrls();

        HpkProxy.getInstance().Init( s_mainActivity);

        HpkProxy.getInstance().getGameInfo().setClientID("YOUR_CLIENT_ID");


        // Reads the same game info the client ID was just written to; addAgeAppropriateIcon and
        // removeAgeAppropriateIcon check this same flag, so the button always exists when they use
        // it.
        if (getUseAgeAppropriate())
        {
            setImageAgeAppropriate();
        }

    }

    public static void setHpkHelperListener(HpkHelperListener helperListener) {
        HpkProxy.getInstance().setHpkHelperListener(helperListener);
    }

    public static void setHpkPayListener(HpkPayListener hpkPayListener) {
        HpkProxy.getInstance().setHpkPayListener(hpkPayListener);
    }

    public static void setUserActionListener(HpkUserActionListener userActionListener) {
        HpkProxy.getInstance().setUserActionListener(userActionListener);
    }

    /**
     * Takes the helper listener first, but hands the pay listener first to the proxy, which
     * follows the proxy's parameter order.
     */
    public static void initPayment(HpkHelperListener helperListener, HpkPayListener hpkPayListener) {
        HpkProxy.getInstance().initPayment(hpkPayListener, helperListener);
    }

    /**
     * Returns the asset's raw bytes as SUtils gives them back, not a String.
     */
    public static byte[] getAssetAsString(String name) {
        return SUtils.getAssetAsString(name);
    }

    public static String getNamespace()
    {
        return HpkProxy.getInstance().getGameInfo().getNameSpace();
    }

    public static String getPlatform()
    {
        return HpkProxy.getInstance().getGameInfo().getPlatform();
    }

    public static String getPID()
    {
        return HpkProxy.getInstance().getGameInfo().getPID();
    }

    public static String getVersion()
    {
        return HpkProxy.getInstance().getGameInfo().getVersion();
    }
    /**
     * Returns the first run of digits and dots in the version. For example, "1.2.3a" gives
     * "1.2.3", "v2.0" gives "2.0", and a version with no digit or dot is returned whole.
     */
    public static String getVersionWithoutLetter() {
        Pattern pattern = Pattern.compile("([\\d.]+)");  // 数字和点号
        Matcher matcher = pattern.matcher(getVersion());
        if (matcher.find()) {
            return matcher.group(1);
        }
        return getVersion();
    }
    public static String getBillingProvider()
    {
        return HpkProxy.getInstance().getShopInfo().getBillingProvider();
    }

    public static String getShopID()
    {
        return HpkProxy.getInstance().getShopInfo().getId();
    }

    public static String getShopCode()
    {
        return HpkProxy.getInstance().getShopInfo().getCode();
    }

    public static String getShopName()
    {
        return HpkProxy.getInstance().getShopInfo().getName();
    }

    public static String getShopVersion()
    {
        return HpkProxy.getInstance().getShopInfo().getVersion();
    }
    /**
     * Requires isHuaweiChinaStore and a shop version whose first dot-separated part is exactly
     * "4". For example, "4.1.0" passes but "40.1" and "4a.0" do not.
     */
    public static boolean IsHuaweiWesternStoreV4() {
        String shopVersion = getShopVersion();
        String[] strings = shopVersion.split("\\.");
        return isHuaweiChinaStore() && strings != null && strings.length > 0 && strings[0].equals("4");
    }


    public static String getPortalCode()
    {
        return HpkProxy.getInstance().getGameInfo().getPortalCode();
    }

    public static String getClientID()
    {
        return HpkProxy.getInstance().getGameInfo().getClientID();
    }

    public static String getGGI()
    {
        return HpkProxy.getInstance().getGameInfo().getGGI();
    }

    public static String getGameOperator()
    {
        return HpkProxy.getInstance().getGameInfo().getOperator();
    }

    public static String getIGP()
    {
        return HpkProxy.getInstance().getGameInfo().getIGP();
    }

    /**
     * Converts the proxy's numeric age to text with String.valueOf; getUserDuration does the same
     * for the duration.
     */
    public static String getUserAge()
    {
        return String.valueOf(HpkProxy.getInstance().getUser().getUserAge());
    }

    public static String getUserDuration()
    {
        return String.valueOf(HpkProxy.getInstance().getUser().getUserDuration());
    }

    public static boolean getUserRealNameStatus()
    {
        return HpkProxy.getInstance().getUser().getRealName();
    }

    public static String getMarket()
    {
        return HpkProxy.getInstance().getShopInfo().getMarket();
    }

    public static String getTransportType()
    {
        return HpkProxy.getInstance().getGameInfo().getTransport();
    }

    public static boolean getUseAlipaySandbox()
    {
        return HpkProxy.getInstance().getGameInfo().getUseAlipaySandbox();
    }

    public static boolean getUseAgeAppropriate()
    {
        return HpkProxy.getInstance().getGameInfo().getUseAgeAppropriate();
    }

    public static boolean getGameUseChannelAccount()
    {
        return HpkProxy.getInstance().getGameInfo().getUseChannelAccount();
    }

    public static String[] getFeatures()
    {
        return HpkProxy.getInstance().getShopInfo().getFeatures();
    }

    public static String getDownloadSource()
    {
        return HpkProxy.getInstance().getGameInfo().getDownloadSource();
    }

    public static void setOnPurchaseGLShop(boolean isPurchaseGLShop)
    {
        HpkProxy.getInstance().setOnPurchaseGLShop(isPurchaseGLShop);
    }

    public static boolean getOnPurchaseGLShop()
    {
        return HpkProxy.getInstance().getOnPurchaseGLShop();
    }

    public static void doUpdateUser()
    {
        // Runs the proxy extension on the calling thread. Its outcome comes back through the
        // onUpdateUser callback that Login registers, which forwards it to nativeOnUpdateUser.
        HpkProxy.getInstance().extFunc(s_mainActivity, null, HpkProxy.EXT_PLAYER_UPDATE, null);
    }

    public static void doRealnameRegister()
    {
        HpkProxy.getInstance().extFunc(s_mainActivity, null, HpkProxy.EXT_PLAYER_REALNAME_REGISTER, null);
    }

    public static void doQueryPurchase()
    {
        HpkProxy.getInstance().extFunc(s_mainActivity, null, HpkProxy.EXT_IAB_QUERY_PURCHASE, null);
    }

    public static boolean isLoggedIn()
	{ 
		return m_bIsLoggedIn; 
	}

    public static boolean isChinaMarket()
    {
        // True for market "china" in any letter case, or for shop name "base". This decides
        // whether onLoginSuccess builds a credential.
        return getMarket().equalsIgnoreCase("china") || getShopName().equalsIgnoreCase("base");
    }

	public static boolean isWesternMarket()
    { 
		return getMarket().equalsIgnoreCase("western"); 
	}

    public static boolean isHuaweiStore()
    { 
        return getShopName().equalsIgnoreCase("huawei"); 
    }

    public static boolean isHonorStore()
    {
        return getShopName().equalsIgnoreCase("honor");
    }

    public static boolean isHuaweiChinaStore()
    { 
        return (isChinaMarket() && isHuaweiStore());
    }

    /**
     * Same major-version test as IsHuaweiWesternStoreV4, with "6" here and "5" in the next method.
     */
    public static boolean isHuaweiChinaStoreV6()
    {
    	String shopVersion = getShopVersion();
    	String[] strings = shopVersion.split("\\.");
    	return isHuaweiChinaStore() && strings != null && strings.length > 0 && strings[0].equals("6");
    }
    public static boolean isHuaweiChinaStoreV5() {
        String shopVersion = getShopVersion();
        String[] strings = shopVersion.split("\\.");
        return isHuaweiChinaStore() && strings != null && strings.length > 0 && strings[0].equals("5");
    }

    
    public static boolean isHuaweiWesternStore()
    {
    	return (isWesternMarket() && isHuaweiStore());
    }

    public static boolean isGoogleBilling()
    { 
		// Compares the shop name exactly and with case, unlike isGooglePlayStore, and leaves out
		// shop version "api-v3" in any case.
		return   "googleplay".equals(getShopName()) && !getShopVersion().equalsIgnoreCase("api-v3");
    }

    public static boolean isSamsungStore()
    { 
		return getShopName().equalsIgnoreCase("samsung"); 
	}
    
    public static boolean isAmazonStore()
    { 
		return getShopName().equalsIgnoreCase("amazon"); 
	}

    public static boolean isBilibiliStore() {
        return getShopName().equalsIgnoreCase("bilibili");
    }
	
	public static boolean isGooglePlayStore()
    { 
		return getShopName().equalsIgnoreCase("googleplay"); 
	}
	
	public static boolean isFacebookStore()
    {
        return getShopName().equalsIgnoreCase("facebook"); 
	}

    public static boolean isGLShop() {
        // Matches one of four exact, case-sensitive names, unlike isGLStore, which accepts
        // "glshop" in any case.
        String[] arr = {"GLChinaStore", "haoyoukuaibao", "taptap", "momoyu"};
        return Arrays.asList(arr).contains(getShopName());
    }

    public static boolean isGLStore()
    { 
		return getShopName().equalsIgnoreCase("glshop"); 
	}


    /**
     * Posting to the main looper lets this be called from any thread; the flag is set just before
     * the proxy login starts.
     */
    public static void loginChannel()
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run() {

                mIsStartedLogin = true;

                HpkProxy.getInstance().login(s_mainActivity);
            }
        });
    }

    public static void logoutChannel()
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run() {
                HpkProxy.getInstance().logout(s_mainActivity);
            }
        });
    }

	/**
	 * True once a China-market login has produced a credential. onLogout does not clear
	 * m_sHPKCredential, so this stays true after a logout.
	 */
	public static boolean iHasLoginSuccess(){
        return !TextUtils.isEmpty(m_sHPKCredential);
    }

    public static boolean isRestoreTransaction() {
        return HpkProxy.getInstance().isRestoreTransaction();
    }

    /**
     * For example, shop "uc" and user ID "a b" give "dml_uc_a+b", because URLEncoder writes a
     * space as "+".
     */
    private static String GenerateHPKCredential(String userId) throws UnsupportedEncodingException {
        return String.format("%s_%s_%s", "dml", getShopName(), URLEncoder.encode(userId, "utf-8"));
    }

    /**
     * The listener is registered before loginChannel so that the first callback finds it. A failed
     * login and a logout both start a new login, so the player is asked again until a login
     * succeeds.
     */
    public static void Login()
    {
        setUserActionListener(new HpkUserActionListener()
        {
            @Override
            public void onLoginFail(String errorMsg)
            {
                m_bIsLoggedIn = false;
                loginChannel();
            }

            /**
             * Logs in success.
             */
            @Override
            public void onLoginSuccess(HpkUser user)
            {
                String userId = user.getUserId();
                // The open ID is taken only for these two shop names; other shops get an empty
                // string.
                String openId = (isHuaweiStore() || isHonorStore()) ? user.getOpenId() : "";
                String userName = user.getUserName();
                String usertoken = user.getUserToken();

                m_bIsLoggedIn = true;

                m_UserID = userId;
                m_OpenID = openId;
                m_UserName = userName;
                m_UserToken = usertoken;
                if (isChinaMarket()) {
                    try {
                        String sHPKCredential = GenerateHPKCredential(userId);
                        // The first login only stores the credential, because the field is still
                        // null. A later login as a different user ID, for example "dml_uc_1" then
                        // "dml_uc_2", stores the new value and then calls nativeOnRelogin. Logging
                        // in again as the same user does nothing more.
                        if (m_sHPKCredential != null && !m_sHPKCredential.equals(sHPKCredential)) {
                            m_sHPKCredential = sHPKCredential;
                            nativeOnRelogin();
                        } else {
                            m_sHPKCredential = sHPKCredential;
                        }
                    } catch (Exception e) {
                    }


                    // For shop "uc", calls MainActivity's own declared onResume on the running
                    // instance through reflection; setAccessible allows this even if the method is
                    // not public. Failures are only printed.
                    if (getShopName().equals("uc")) {
                        try {
                               MainActivity activity =  MainActivity.m_sInstance;
                               Method m = activity.getClass().getDeclaredMethod("onResume");
                               m.setAccessible(true);
                               m.invoke(activity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

            @Override
            public void onLogout() {
                m_bIsLoggedIn = false;
                loginChannel();
            }

            @Override
            public void onTrialTimeout() {
                nativeOnTrialTimeout();
            }

            @Override
            public void onCheckRealNameResult(boolean realNameResult) {
                nativeOnCheckRealNameResult(realNameResult);
            }

            @Override
            public void onUpdateUser(boolean isSuccess, String errorMsg) {
                nativeOnUpdateUser(isSuccess, errorMsg);
            }

        });
        loginChannel();
    }

    /**
     * Blocks the calling thread for two HTTP requests. Boolean.parseBoolean turns the "" from any
     * failure into false.
     */
    public static boolean getIsSupportRedirection() {
        String isSupportRedirectionStr = getPortalResult("YOUR_PORTAL_CLIENT_ID", "isSupportRedirection");
        return Boolean.parseBoolean(isSupportRedirectionStr);

    }

    /**
     * Returns "" when either request fails or the key is absent.
     */
    public static String getRedirectLink() {
        String redirectLink = getPortalResult("YOUR_PORTAL_CLIENT_ID", "redirectLink");
        return redirectLink;
    }

    public static boolean getLoginOpenId() {
        String loginOpenID = getPortalResult("YOUR_PORTAL_CLIENT_ID", "enableLoginOpenId");
        return Boolean.parseBoolean(loginOpenID);
    }

    /**
     * First fetches the data-center config to find "game_portal", then asks that portal's
     * check-open-server module for this shop and client, and returns the string under key. Any
     * non-200 status or exception gives "".
     */
    private static String getPortalResult(String clientId, String key) {
        try {
            // 获取游戏Portal地址的URL
            String urlStr = "https://config.example:443" + "/config/" + clientId + "/datacenters/" + "chn" + "/urls";

            // 使用 HttpClient 发送 GET 请求
            HttpGet getUrl = new HttpGet(urlStr);
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(getUrl);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                // 获取响应结果
                String response = EntityUtils.toString(httpResponse.getEntity());
                JSONObject responseObj = new JSONObject(response);
                // If the config has no "game_portal" key, the gold default is used instead.
                String portalUrl = responseObj.optString("game_portal", DEFAULT_PORTAL_GOLD_URL);
                // 拼接完整的URL
                String httpUrlStr = portalUrl + "/3380" + "/public/ChinaModuleV2/Scripts/EntryPoint_portal.wsgi?module=CheckOpenGameServer&channel=" + getShopName() + "&clientID=" + clientId;
                // 使用 HttpClient 发送 GET 请求
                HttpGet httpGet = new HttpGet(httpUrlStr);
                HttpResponse httpResponse1 = httpClient.execute(httpGet);
                if (httpResponse1.getStatusLine().getStatusCode() == 200) {
                    // 获取响应结果
                    String result = EntityUtils.toString(httpResponse1.getEntity());
                    JSONObject jsonObject = new JSONObject(result);
                    // optString with no fallback returns "" for a missing key.
                    String value = jsonObject.optString(key);
                    return value;
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

	public static native void nativeOnCheckRealNameResult(boolean result);

    public static native void nativeOnRelogin();

	public static native void nativeOnTrialTimeout();

	public static native void nativeOnUpdateUser(boolean result, String msg);

	public static native void nativeShowExitPopup();


	public static String getUserStr()
	{
		return HpkProxy.getInstance().getUser().toString();
	}


	public static String getHpkUserId()
	{
		return m_UserID;
	}

    public static String GetOpenCredential()
    {
        return m_OpenID;
    }



	public static String getHpkUserToken()
	{
		return m_UserToken;
	}

    public static String GetHPKCredential()
    {
        return m_sHPKCredential==null ? "" : m_sHPKCredential;
    }



	public static String getUserInformation()
	{
		return m_UserInformation;
	}

	/**
	 * The bundle is kept in m_BundleData, so shopExit can send it again with the exit event type.
	 */
	public static void setPlayerExtData(Bundle bundle)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run() {
				m_BundleData=bundle;
					HpkProxy.getInstance().extFunc(s_mainActivity, null, HpkProxy.EXT_PLAYER_SEND_DATA, new Intent().putExtras(bundle));		
			}
		});

	}
	
	public static Bundle m_BundleData;

	public static final String DATA_TYPE_SEND_CREATE_ROLE = "CREATE_ROLE";
	public static final String DATA_TYPE_SEND_LEVEL_UP = "LEVEL_UP";
	public static final  String DATA_TYPE_SEND_EXIT_GAME = "EXIT_GAME";
	public static final String DATA_TYPE_SEND_LOGIN = "LOGIN_GAME";
	public static final String DATA_TYPE_SEND_UNKNOWN = "UNKNOWN";

	/**
	 * The proxy decides whether the game may exit. If flag is false, the native exit popup is
	 * shown. If true, shop "360" first sends the stored bundle tagged EXIT_GAME, then the app is
	 * destroyed. For "360", setPlayerExtData must have run earlier, because this path reuses
	 * m_BundleData.
	 */
	public static void shopExit() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
//调用SDK的退出功能
				HpkProxy.getInstance().shopExit(s_mainActivity, new HpkExitListener() {
					@Override
					public void onExit(Activity activity, boolean flag) {
						if (!flag) {
							nativeShowExitPopup();
						} else {
							if (getShopName().equals("360")) {
								m_BundleData.putString(HpkProxy.EXT_DATA_TYPE, DATA_TYPE_SEND_EXIT_GAME);
								// setPlayerExtData and destroy both post to the main looper, which
								// runs them in posting order, so the exit data goes to the proxy
								// before finish and killProcess.
								setPlayerExtData(m_BundleData);
							}
							destroy();
						}
					}
				});
			}
		});

	}


	public static  native  Bundle nativeGetGameData(String param);

	public static native String nativeGetDataCenter();

	public static native int nativeGetLevel();

	public static native int nativeGetHardCurrency();

	public static native void nativeGameClientSave();

	public static native void nativeHideLoadingScreen();


	
		/**
		 * Logs out only when a credential exists. The onLogout callback that Login registered then
		 * clears the login flag and starts a new login, which is how the account switch completes.
		 */
		public static void SwitchAccount()
			{
			  	if(iHasLoginSuccess())
			  		{
			      		logoutChannel();
			    	}

			}

	
	
	/**
	 * Destroy.
	 */
	public static void destroy() {
		// killProcess runs right after finish is requested, so the process ends without waiting
		// for the activity's remaining lifecycle callbacks.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				s_mainActivity.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}



						
	/**
	 * Builds the dialog on the UI thread and skips it if the activity is finishing. canSend is
	 * worked out once, when the dialog opens, from the "last_send" time that CancelAccountTask
	 * stores.
	 */
	public static void ShowDeletionAccount(final String iPlayerId)
					{
						s_mainActivity.runOnUiThread(new Runnable()
							{
						
								@Override
										public void run()
											{
						
						
												if (!s_mainActivity.isFinishing())
													{
														final boolean canSend;
														Context context = s_mainActivity;
														
														SharedPreferences sharedPreferences = context.getSharedPreferences("hpk_cancel_account", Activity.MODE_PRIVATE);
														final SharedPreferences.Editor editor = sharedPreferences.edit();
						
														// A default of 0 means a first request always passes
														// the time check.
														long lastTime = sharedPreferences.getLong("last_send", 0L);
														long now = System.currentTimeMillis();
						
														// at most one deletion request per day
														long timePassed = now - lastTime;
																	// 86400000 is 24 × 60 × 60 × 1000 ms. Because the
																	// test is strict, a request made exactly 24 hours
																	// later is still refused. For example, a send at
																	// 10:00 blocks the dialog until just after 10:00 the
																	// next day.
																	if (timePassed > 86400000L)
																		{
																			canSend = true;
																		}
																	else 
																		{
																			canSend = false;
																		}
													
													
														final DeletionAccountDialog deletionAccountDialog = DeletionAccountDialog.createDialog(s_mainActivity);
						
														deletionAccountDialog.setCancelable(true);
						
														deletionAccountDialog.setSendButton(canSend, new View.OnClickListener()
															{
						
						
						
																		@Override
																				public void onClick(View view)
																						{
						
						
																		String phoneNumber = deletionAccountDialog.getPhoneNumber();
																		String reason = deletionAccountDialog.getReason();
																		
						
																			// The phone number must have 8 to 15 characters and
																			// the reason must not be empty; a 7-digit number is
																			// rejected. Input errors are reported before the
																			// daily limit is checked.
																			if ((phoneNumber.length() < 8) || (phoneNumber.length() > 15) || (reason.isEmpty()))
																				{
																					deletionAccountDialog.setErrorMsgAsInputErr();
																				}
																			else 
																				{
						
																					if (!canSend)
																					{
																						deletionAccountDialog.setErrorMsgAsLimit();
																						deletionAccountDialog.setBackgroundSendBtnAsDisable();
																					
																					}
																				else 
																					{
																						// The button is disabled before the request so it
																						// can't be pressed twice. onPostExecute enables it
																						// again only if the request fails.
																						deletionAccountDialog.setBackgroundSendBtnAsDisable();
						
																						// The success message and the timestamp wait for
																						// the portal's answer.
																						HpkUtils.CancelAccountRequest(deletionAccountDialog, phoneNumber, reason, iPlayerId);
																					}
																				}
																	}
						
																});
														
						
						
													deletionAccountDialog.setCloseButton(new View.OnClickListener()
														{
													
																				@Override
																				public void onClick(View view)
																					{
																						deletionAccountDialog.dismiss();
																					}
															});
						
						
													deletionAccountDialog.show();
												}
										}
							});
					}

						
					/**
					 * The varargs pass through unchanged as the task's arguments.
					 */
					private static void CancelAccountRequest(final DeletionAccountDialog dialog, final String... params)
								{
									new CancelAccountTask(dialog).execute(params);
									
									
								}

						
								/**
								 * doInBackground sends a GET off the UI thread and returns the
								 * body on status 200, or "Request Failed" otherwise. onPostExecute
								 * then updates the dialog on the UI thread.
								 */
								private static class CancelAccountTask extends AsyncTask<String, Integer, String>
								{
								private final DeletionAccountDialog dialog;

								CancelAccountTask(DeletionAccountDialog dialog)
									{
										this.dialog = dialog;
									}
						
								@Override
								protected String doInBackground(String... args) 
									{
						
										try
											{

												// Each value goes through urlEncode, so spaces
												// become "%20" and reserved characters can't split
												// the query.
												String url = HpkUtils.m_portalUrl + "/3380"
											      				+ "/public/ChinaModuleV2/Scripts/EntryPoint_portal.wsgi?module=SendDeletion&clientID=YOUR_CLIENT_ID&phone_number=" + HpkUtils.urlEncode(args[0])
											      				+ "&reason=" + HpkUtils.urlEncode(args[1])
											      				+ "&player_id=" + HpkUtils.urlEncode(args[2]);


											      	HttpClient client = new DefaultHttpClient();

											      	HttpGet get = new HttpGet(url);
											      	HttpResponse response = client.execute(get);



											      		if (response.getStatusLine().getStatusCode() == 200)
											      			{
													        // 获取响应结果
																return EntityUtils.toString(response.getEntity());
											      			}
						
											      }
											      catch (Exception localException) {}
											      return "Request Failed";
											}

									/**
									 * A failed request can be sent again at once; only one the
									 * portal took counts towards the daily limit.
									 */
									@Override
											protected void onPostExecute(String s)
												{
													super.onPostExecute(s);
													// A failure re-enables the send button and does not
													// record a time, so the daily limit counts only
													// requests the portal accepted.
													if ("Request Failed".equals(s))
														{
															dialog.setBackgroundSendBtnAsActive();
															return;
														}
													dialog.setErrorMsgAsOk();
													// apply writes the time asynchronously. The next
													// ShowDeletionAccount call reads it to compute
													// canSend.
													s_mainActivity.getSharedPreferences("hpk_cancel_account", Activity.MODE_PRIVATE).edit()
														.putLong("last_send", System.currentTimeMillis()).apply();
							      				}


		    					}

		  	/**
		  	 * Called once from init; the result arrives later through onPostExecute on the UI
		  	 * thread.
		  	 */
		  	private static void prepareGameUrls()
		  		{
		    		new GetUrlTask().execute(new Void[0]);
		 		 }

		  	private static class GetUrlTask extends AsyncTask<Void, Integer, String>
		 	 {
		    
		    	@Override
		    	protected String doInBackground(Void... args)
		      		{
				        try
				        	{
						          String getUrl = "https://config.example:443" + "/config/"
									          + "YOUR_CLIENT_ID"
									          + "/datacenters/" + "chn" + "/urls";
						
						          HttpGet get = new HttpGet(getUrl);
						          HttpClient client = new DefaultHttpClient();
						 
						          HttpResponse response = client.execute(get);

						          if(response.getStatusLine().getStatusCode() == 200)
						          {
				          
						                return EntityUtils.toString(response.getEntity());
						          }
				        	}
				        catch(Exception ex)
				        {}
				
				        // An empty JSON object makes onPostExecute fall back to both defaults
				        // through optString.
				        return "{}";
		     	 }

		   		@Override
		   		protected void onPostExecute(String s)
		      	{
		        	super.onPostExecute(s);
		
		        	try
		        		{
		          			JSONObject obj = new JSONObject(s);
						
					          	
							// The ecommerce URL comes from "china_regulation", and the portal URL
							// from "game_portal".
							String ecomm_url = obj.optString("china_regulation", DEFAULT_ECOMM_URL);
							
							HpkProxy.getInstance().setEcommApisUrl(ecomm_url);

						    m_portalUrl = obj.optString("game_portal", DEFAULT_PORTAL_GOLD_URL);

            		}
        				catch (Exception ex)
		        			{
		        				// A body that is not JSON gets the default URLs too.
		        				HpkProxy.getInstance().setEcommApisUrl(DEFAULT_ECOMM_URL);
		        				m_portalUrl = DEFAULT_PORTAL_GOLD_URL;
		        			}
				}
		  	}
			/**
			 * The version is stored in the "policy_ref" preferences, which the next two methods
			 * also use.
			 */
			private static void savePolicyVersion(int version) {
				SharedPreferences preferences = s_mainActivity.getSharedPreferences("policy_ref", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("policy_version", version);
				editor.apply();
			}

			private static int getPolicyVersion() {
				SharedPreferences preferences = s_mainActivity.getSharedPreferences("policy_ref", Activity.MODE_PRIVATE);
				// Returns 0 if no version has been saved.
				return preferences.getInt("policy_version", 0);
			}


			private static void revokeConsentPolicyAndExit() {
				SharedPreferences preferences = s_mainActivity.getSharedPreferences("policy_ref", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("agree_result", false);
				// commit writes synchronously, so the false value is on disk before
				// killApplication ends the process; an asynchronous apply could be lost.
				editor.commit();
				killApplication();
			}

			private static void killApplication() {
				s_mainActivity.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}

			/**
			 * These three helpers read, delete and write one DataSharing entry under the key
			 * CHINA_SHARED_CREDENTIAL.
			 */
			private static String getCredentialOnDataSharing() {
				return DataSharing.getSharedValue(CHINA_SHARED_CREDENTIAL);
			}
			private static void removeCredentialOnDataSharing() {
				DataSharing.deleteSharedValue(CHINA_SHARED_CREDENTIAL);
			}

			private static void setCredentialOnDataSharing(String credential) {
				DataSharing.setSharedValue(CHINA_SHARED_CREDENTIAL, credential);
			}

			/**
			 * Starts the privacy activity by its explicit component name, with the credential as
			 * an extra, then finishes this activity and kills the process.
			 */
			private static void goNewAppWith(String credential) {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName("com.solsatra.android.ANMP.GloftDLCN", "com.solsatra.android.hpk.china.policy.PrivacyActivity"));
				intent.putExtra("credential", credential);
				s_mainActivity.startActivity(intent);
				killApplication();
			}

			/**
			 * Both cancelling and the dialog's button only dismiss it; nothing else is recorded.
			 */
			public static void ShowAgeAppropriatePopup() {
				s_mainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						if (!s_mainActivity.isFinishing()) {
							final AgeAppropriageDialog dialog = AgeAppropriageDialog.createDialog(s_mainActivity);
							dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									dialog.dismiss();

								}
							});
							dialog.setCancelable(true);
							dialog.setButton(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});

							dialog.show();
						}
					}
				});
			}

			/**
			 * The icon is sized from the display: 10% of its width and 18% of its height. For
			 * example, a 1920 × 1080 display gives 192 × 194 pixels, since 1080 × 0.18 = 194.4 is
			 * truncated. The margins of 20 are raw pixels.
			 */
			public static void setImageAgeAppropriate() {
				imageAgeAppropriate = new ImageButton(s_mainActivity);
				imageAgeAppropriate.setBackgroundResource(R.drawable.age_appropriate_icon);
				imageAgeAppropriate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShowAgeAppropriatePopup();
					}
				});
				Context ctx = s_mainActivity.getApplicationContext();
				Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				int width = (int) (display.getWidth() * 0.1d);
				int height = (int) (display.getHeight() * 0.18d);
				RelativeLayout.LayoutParams mainActivityLayoutParams = new RelativeLayout.LayoutParams(width, height);
				// The icon sits in the bottom-left corner.
				mainActivityLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				mainActivityLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				mainActivityLayoutParams.setMargins(20, 0, 0, 20);
				imageAgeAppropriate.setLayoutParams(mainActivityLayoutParams);
			}

			public static ImageButton getImageAgeAppropriate() {
				return imageAgeAppropriate;
			}

    public static Activity getMainActivity(){
        return s_mainActivity;
    }

    public static RelativeLayout getMainLayout(){return s_frameLayout;}

    /**
     * Runs on the UI thread and casts the stored activity to MainActivity, so init must have been
     * given a MainActivity. Nothing is added while its frame layout is null.
     */
    public static void addAgeAppropriateIcon(){

        if (getUseAgeAppropriate()) {
            s_mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!m_sHasAgeAppropriateIcon && ((MainActivity) HpkUtils.getMainActivity()).GetFrameLayout() != null) {
                        ((MainActivity) HpkUtils.getMainActivity()).GetFrameLayout().addView(HpkUtils.getImageAgeAppropriate());
                        m_sHasAgeAppropriateIcon = true;
                    }
                }
            });
        }
    }

    /**
     * Mirrors addAgeAppropriateIcon: the view is removed only if the flag shows it was added.
     */
    public static void removeAgeAppropriateIcon(){
        if (getUseAgeAppropriate()) {
            s_mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (m_sHasAgeAppropriateIcon && ((MainActivity) HpkUtils.getMainActivity()).GetFrameLayout() != null) {
                        ((MainActivity) HpkUtils.getMainActivity()).GetFrameLayout().removeView(HpkUtils.getImageAgeAppropriate());
                        m_sHasAgeAppropriateIcon = false;
                    }
                }
            });
        }
    }



    /**
     * Converts form encoding to percent encoding. A literal "+" is already "%2B" after URLEncoder,
     * so only spaces become "%20". For example, "a b*" gives "a%20b%2A", and null gives null.
     */
    public static String urlEncode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("~", "%7E");
		} catch (UnsupportedEncodingException unused) {
			return null;
		}
	}

	/**
	 * Reverses URLEncoder form encoding, so both "+" and "%20" decode to a space; null gives null.
	 */
	public static String urlDecode(String encodeStr) {
		if (encodeStr == null) {
			return null;
		}
		try {
			return URLDecoder.decode(encodeStr, "UTF-8");
		} catch (UnsupportedEncodingException unused) {
			return null;
		}
	}

	/**
	 * Unlike the rest of the class, this is an instance method. The dialog can't be cancelled by
	 * touching outside it; only OK dismisses it.
	 */
	public void showNoInternetConnectionMessage() {
		s_mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(s_mainActivity);
				builder.setTitle("NO INTERNET");
				builder.setMessage("No Internet connection. Please check your network setting and try again latter.");
				builder.setCancelable(false);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

	}
					
	}
