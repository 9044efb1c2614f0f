/*
 * Stubs for the social library's lifecycle hooks. Initialize, onResume and onPause do nothing.
 * onActivityResult only logs both codes and returns false, which reports the result as unhandled.
 */
package com.solsatra.GLSocialLib;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

public class SocialLib
{

    public static void Initialize(Activity activity, ViewGroup view_group)
    {
    }

    public static void onResume()
    {
    }
    public static void onPause()
    {
    }


    public static boolean onActivityResult (int requestCode, int resultCode, Intent intent)
    {
        ConsoleAndroidGLSocialLib.Log_Debug("SocialLib::onActivityResult requestCode " + requestCode);
        ConsoleAndroidGLSocialLib.Log_Debug("SocialLib::onActivityResult resultCode " + resultCode);
        return false;
    }
}
