package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

/**
 * The engine's portal calls for the notice board and policy pages.
 */
public class AndroidUtilsPlugin
{
    public static native String nativeGetPortalUrl();

    public static native void NativeClosePortalPage(String url);

    public static native void nativeAcceptPrivacyPolicy();

    /**
     * The channel the game is published on: the shop's name.
     */
    public static String GetChannelName()
    {
        return HpkUtils.getShopName();
    }
}
