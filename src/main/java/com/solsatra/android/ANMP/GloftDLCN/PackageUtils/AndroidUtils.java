package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftDLCN.MainActivity;

/**
 * The engine's entry to the game activity and the Android settings.
 */
public class AndroidUtils
{
    public static void MinimizeApplication()
    {
        ((MainActivity) MainActivity.getActivityContext()).MinimizeApplication();
    }

    public static boolean GetPreferenceBool(String key, String preferencesName, boolean defaultValue)
    {
        return SUtils.getPreferenceBoolean(key, defaultValue, preferencesName);
    }
}
