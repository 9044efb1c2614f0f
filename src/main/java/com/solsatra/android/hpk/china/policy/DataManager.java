/*
 * Singleton holding privacy-policy settings and the list of policy pages. loadLocalData reads the
 * shop name and main activity class from the privacy_policy_config.json asset and the portal
 * environment from the activity's meta-data. It must run first, because
 * loadShopPolicyFromGamePortal uses those values: on a new thread it fetches the portal base URL,
 * then that shop's policy list, and parses it into PolicyInfo entries. Outcomes go to the
 * LoadingListener, which must be set before loading, since both the fetch and the parse call it.
 * The dialog classes later read the entries and the stored AgreementResult from this shared
 * instance.
 */
package com.solsatra.android.hpk.china.policy;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object.
     */
    private static volatile DataManager instance = null;
    /**
     * Filled by loadPolicyData on the download thread and read by the dialog classes;
     * getPolicyItems hands out this list object itself.
     */
    private ArrayList<PolicyInfo> policyItems = new ArrayList<>();

    private String m_ShopName = "";
    private String m_MainActivityClassName = "";
    /**
     * Empty until loadLocalData reads portal_environment; any value other than exactly "beta"
     * selects the gold settings.
     */
    private String m_Environment = "";
    private int m_CurrentVersion = 0;

    private final String DEFAULT_PORTAL_BETA_URL = "https://app-beta.portal.example";

    private final String DEFAULT_PORTAL_GOLD_URL = "https://app-gold.portal.example";

    private final String DEFAULT_MAIN_ACTIVITY = "com.solsatra.android.ANMP.GloftDLCN.MainActivity";

    private final String DEFAULT_SHOP_NAME = "base";

    /**
     * One menu entry: type is the label shown on its menu button, url is the page its WebView
     * loads.
     */
    class PolicyInfo {
        public String type;
        public String url;

        PolicyInfo(String type, String url) {
            this.type = type;
            this.url = url;
        }
    }

    private String m_PortalUrl = "";
    private String m_PolicyConfigsOnPortal = "";

    private LoadingListener loadingListener = null;

    private boolean m_IsLoadingSuccess = false;
    private boolean m_IsAgreeNotice = false;
    private AgreementResult m_AgreementResult = null;

    // 私有化构造方法
    private DataManager() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static DataManager getInstance() {
        if (null == instance) {
            synchronized (DataManager.class) {
                if (null == instance) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    private String getPolicyConfigFromPortal() {
        // Needs m_PortalUrl set first, as loadShopPolicyFromGamePortal does; the shop name from
        // loadLocalData selects the channel.
        String url = m_PortalUrl + "/3380/public/ChinaModuleV2/Scripts/EntryPoint_portal.wsgi?module=GetPolicyConfig" + "&channel_name=" + m_ShopName;
        String configJson = httpRequestGet(url);
        return configJson;
    }

    private String getPortalUrl() {
        // Both the client id segment and the datacenter segment of the URL switch on the same
        // environment test.
        String config_name = m_Environment.equals("beta") ? "YOUR_BETA_CLIENT_ID" : "YOUR_GOLD_CLIENT_ID";
        String config_place = m_Environment.equals("beta") ? "beta0009" : "chn";

        String url = "https://config.portal.example:443/config/" + config_name + "/datacenters/" + config_place + "/urls";
        String urlconf = "";

        urlconf = httpRequestGet(url);

        try {
            JSONObject jsonObject = new JSONObject(urlconf);

            // optString falls back to the default only when the key is absent; an empty or
            // unparsable body throws instead, so the catch below returns the gold default.
            return m_Environment.equals("beta") ? jsonObject.optString("game_portal", DEFAULT_PORTAL_BETA_URL) : jsonObject.optString("game_portal", DEFAULT_PORTAL_GOLD_URL);
        } catch (Exception e) {
            Log.e("PrivacyPolicy", " getPortalUrl  e = " + e.toString());
            e.printStackTrace();
            return DEFAULT_PORTAL_GOLD_URL;
        }
    }

    /**
     * Concatenates every line of the response without separators. On any failure it reports false
     * to the listener and returns whatever was read so far, often an empty string.
     */
    private String httpRequestGet(String url) {
        String str_json = "";
        try {
            URL httpUrl = new URL(url);
            InputStream is = httpUrl.openConnection().getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;

            while ((line = br.readLine()) != null) {
                str_json = str_json + line;
            }
            br.close();

        } catch (Exception e) {
            loadingListener.loadingResult(false);
            e.printStackTrace();
        }
        return str_json;
    }

    /**
     * Loading again replaces the earlier entries.
     */
    private void loadPolicyData(String jsonStr) {
        // An empty or non-JSON string throws here, before the list is cleared, so earlier entries
        // survive a failed fetch.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // A missing "data" array yields null; the loop then throws and the catch reports
            // false, with the list already cleared.
            JSONArray DataList = jsonObject.optJSONArray("data");
            policyItems.clear();
            for (int i = 0; i < DataList.length(); i++) {
                JSONObject item = DataList.getJSONObject(i);
                // getString throws when an item lacks name or url, which ends the whole load;
                // items added before it stay in the list.
                String name = item.getString("name");
                String url = item.getString("url");
                Log.e("PrivacyPolicy", "loadPolicyData name=" + name);
                Log.e("PrivacyPolicy", "loadPolicyData url=" + url);
                PolicyInfo policyInfo = new PolicyInfo(name, url);
                policyItems.add(policyInfo);
            }

            // Set only after every item has parsed; nothing in this class sets it back to false.
            m_IsLoadingSuccess = true;
            loadingListener.loadingResult(true);
        } catch (Exception e) {
            Log.e("PrivacyPolicy", " loadPolicyData  e = " + e.toString());
            e.printStackTrace();
            loadingListener.loadingResult(false);
        }
    }

    public boolean IsAgreeNotice() {
        return m_IsAgreeNotice;
    }

    public boolean IsLoadingSuccess() {
        return m_IsLoadingSuccess;
    }

    public AgreementResult getAgreementResult() {
        return m_AgreementResult;
    }

    public int getCurrentVersion() {
        return m_CurrentVersion;
    }

    public String getMainActivityClassName() {
        return m_MainActivityClassName;
    }

    public ArrayList<PolicyInfo> getPolicyItems() {
        return policyItems;
    }

    public String getShopName() {
        return m_ShopName;
    }

    public void loadLocalData(Activity activity) {
        try {
            // Reads the whole asset into one buffer sized by available(), then decodes it as UTF-8
            // below.
            InputStream inputStream = activity.getAssets().open("privacy_policy_config.json");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            String testJson = new String(buffer, StandardCharsets.UTF_8);

            try {
                JSONObject jsonObject = new JSONObject(testJson);
                // Missing keys fall back to the defaults; a malformed file gets the same defaults
                // through the JSONException catch.
                m_ShopName = jsonObject.optString("shop_name", DEFAULT_SHOP_NAME);
                m_MainActivityClassName = jsonObject.optString("main_activity_class_name", DEFAULT_MAIN_ACTIVITY);

                ActivityInfo application = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
                // Keeps the previous environment when the key is absent; if the activity declares
                // no meta-data, metaData is null and the outer catch runs.
                m_Environment = application.metaData.getString("portal_environment", m_Environment);//获取Tag名称对应的值
                Log.e("PrivacyPolicy", "m_Environment = " + m_Environment);

            } catch (JSONException jsonException) {
                Log.e("PrivacyPolicy", jsonException.toString());
                m_ShopName = DEFAULT_SHOP_NAME;
                m_MainActivityClassName = DEFAULT_MAIN_ACTIVITY;
            }
        } catch (Exception e) {
            Log.e("PrivacyPolicy", e.toString());
            m_ShopName = DEFAULT_SHOP_NAME;
            m_MainActivityClassName = DEFAULT_MAIN_ACTIVITY;
        }
    }

    /**
     * Returns at once. The three steps run in order on a new thread, so the listener is called on
     * that thread, not the UI thread.
     */
    public void loadShopPolicyFromGamePortal(Activity activity) {
        Runnable downloadThread = new Runnable() {
            @Override
            public void run() {
                // Must come first: the config request URL is built from m_PortalUrl.
                m_PortalUrl = getPortalUrl();
                m_PolicyConfigsOnPortal = getPolicyConfigFromPortal();
                loadPolicyData(m_PolicyConfigsOnPortal);
            }
        };
        Thread t1 = new Thread(downloadThread);
        t1.start();
    }

    public void setAgreeNotice(boolean agreeNotice) {
        m_IsAgreeNotice = agreeNotice;
    }

    public void setAgreementResult(AgreementResult agreementResult) {
        m_AgreementResult = agreementResult;
    }

    public void setCurrentVersion(int currentVersion) {
        m_CurrentVersion = currentVersion;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setMainActivityClassName(String mainActivityClassName) {
        m_MainActivityClassName = mainActivityClassName;
    }

    public void setShopName(String shopName) {
        m_ShopName = shopName;
    }
}
