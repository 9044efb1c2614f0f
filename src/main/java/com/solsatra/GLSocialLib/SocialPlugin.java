/*
 * Forwards plugin-system lifecycle events to SocialLib. Start maps to Initialize, pause runs
 * before the native pause, resume runs after the native resume, and activity results pass through
 * with SocialLib's answer returned unchanged.
 */
package com.solsatra.GLSocialLib;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.PluginSystem.IPluginEventReceiver;

public class SocialPlugin implements IPluginEventReceiver
{

    public void onPluginStart(Activity activity, ViewGroup view_group)
    {
        SocialLib.Initialize(activity, view_group);
    }

    public void onPreNativePause()
    {
        SocialLib.onPause();
    }

    /**
     * These two events are not forwarded.
     */
    public void onPostNativePause()
    {
    }

    public void onPreNativeResume()
    {
    }

    public void onPostNativeResume()
    {
        SocialLib.onResume();
    }

    public boolean onActivityResult (int requestCode, int resultCode, Intent intent)
    {
        return SocialLib.onActivityResult(requestCode, resultCode, intent);
    }
}
