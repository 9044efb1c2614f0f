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
            // The preferences file is named REQUIRE_SEND_REFERRER, and the value is stored under
            // REFERRER.
            SharedPreferences prefs = context.getSharedPreferences(REQUIRE_SEND_REFERRER, Context.MODE_PRIVATE);
            return prefs.getString(REFERRER, "");
        }
        return "";
    }
}
