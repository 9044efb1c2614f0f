package com.solsatra.android.ANMP.GloftDLCN.GLUtils;

import android.os.Build;

/**
 * Facts about the device the game runs on.
 */
public class Device
{
    public static String getPhoneModel()
    {
        return Build.MODEL;
    }
}
