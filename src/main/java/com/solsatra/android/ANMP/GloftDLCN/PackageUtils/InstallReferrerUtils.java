package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

import android.content.Context;
import android.content.SharedPreferences;

public class InstallReferrerUtils {
    public static final String REQUIRE_SEND_REFERRER = "rsend_referrer";
    public static final String REFERRER = "referrer";
    /**
     * Get String referrer from shared preferences.
     * @param context (Context)
     * @return (String)
     */
    public static String getReferrer(Context context){
        // A null context or a missing key both yield an empty string, never null.
        if(context != null) {
            // The value InstallReferrerReceiver keeps for the Java side.
            SharedPreferences prefs = context.getSharedPreferences("ReferrerPrefs", Context.MODE_PRIVATE);
            return prefs.getString("referrerJava", "");
        }
        return "";
    }
}
