package com.solsatra.android.ANMP.GloftDLCN;

import android.content.Context;
import android.content.SharedPreferences;

import com.solsatra.android.hpk.app.HpkApplication;

/**
 * Values the game keeps across runs, stored in the application's "DataSharing" preferences.
 */
public class DataSharing
{
    private static SharedPreferences s_Values;

    public static void Init()
    {
        s_Values = HpkApplication.getContext().getSharedPreferences("DataSharing", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the key has no value.
     */
    public static String getSharedValue(String key)
    {
        return s_Values.getString(key, null);
    }

    public static boolean isSharedValue(String key)
    {
        return s_Values.contains(key);
    }

    public static void setSharedValue(String key, String value)
    {
        s_Values.edit().putString(key, value).commit();
    }

    public static void deleteSharedValue(String key)
    {
        s_Values.edit().remove(key).commit();
    }
}
