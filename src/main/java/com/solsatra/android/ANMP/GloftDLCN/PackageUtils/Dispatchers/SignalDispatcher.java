/*
 * Owns the list of game plugins and passes the activity's lifecycle on to them. StartDispatcher
 * must run before the other calls: it stores the activity and the application context in SUtils,
 * builds five plugins in a fixed order and starts each one. Every later call walks the list in
 * that same order. Pause and resume first run every plugin's pre hook, then the engine's native
 * call, then every plugin's post hook.
 */
package com.solsatra.android.ANMP.GloftDLCN.PackageUtils.Dispatchers;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsatra.GLSocialLib.SocialPlugin;
import com.solsatra.popupslib.PopupslibPlugin;
import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.JNIBridge;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.PermissionPlugin;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.PluginSystem.IPluginEventReceiver;
import com.solsatra.android.ANMP.GloftDLCN.PushNotification.PushNotificationPlugin;
import com.solsatra.android.ANMP.GloftDLCN.iab.InAppBillingPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the plugins with the game activity and wraps the engine's pause and resume in their
 * pre and post hooks.
 */
public class SignalDispatcher
{
    private final List<IPluginEventReceiver> m_Plugins = new ArrayList<IPluginEventReceiver>();

    public void StartDispatcher(Activity activity, ViewGroup viewGroup)
    {
        // Done first so that SUtils already holds the activity and the context when each plugin is
        // constructed and started.
        SUtils.setActivity(activity);
        SUtils.setContext(activity.getApplicationContext());

        m_Plugins.add(new SocialPlugin());
        m_Plugins.add(new InAppBillingPlugin());
        m_Plugins.add(new PermissionPlugin());
        m_Plugins.add(new PopupslibPlugin());
        m_Plugins.add(new PushNotificationPlugin());

        for (IPluginEventReceiver plugin : m_Plugins)
        {
            plugin.onPluginStart(activity, viewGroup);
        }
    }

    public void OnPause()
    {
        for (IPluginEventReceiver plugin : m_Plugins)
        {
            plugin.onPreNativePause();
        }
        JNIBridge.NativeOnPause();
        for (IPluginEventReceiver plugin : m_Plugins)
        {
            plugin.onPostNativePause();
        }
    }

    public void OnResume()
    {
        for (IPluginEventReceiver plugin : m_Plugins)
        {
            plugin.onPreNativeResume();
        }
        JNIBridge.NativeOnResume();
        for (IPluginEventReceiver plugin : m_Plugins)
        {
            plugin.onPostNativeResume();
        }
    }

    /**
     * Offers the result to each plugin in turn until one consumes it.
     */
    public boolean OnActivityResult(int requestCode, int resultCode, Intent data)
    {
        for (IPluginEventReceiver plugin : m_Plugins)
        {
            // A plugin later in the list never sees a result an earlier one consumed, so list
            // order decides which plugin gets a shared request code. Returning false tells the
            // caller that no plugin took the result.
            if (plugin.onActivityResult(requestCode, resultCode, data))
            {
                return true;
            }
        }
        return false;
    }
}
