/*
 * Handles an install-referrer broadcast. When the "referrer" extra contains DMLReferrer, it stores
 * the text between the first and second colon under two keys in the ReferrerPrefs preferences.
 */
package com.solsatra.android.ANMP.GloftDLCN;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;

public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer == null) {
            return;
        }
        if (referrer.contains("DMLReferrer")) {
            // Example: "DMLReferrer:abc:def" splits into three parts and "abc" is stored;
            // "DMLReferrer" alone gives one part and nothing is stored.
            String[] referrerParams = referrer.split(":");
            if (referrerParams.length > 1) {
                SUtils.setPreference("referrerCPP", referrerParams[1], "ReferrerPrefs");
                SUtils.setPreference("referrerJava", referrerParams[1], "ReferrerPrefs");
            }
        }
    }
}
