package com.solsatra.android.ANMP.GloftDLCN.PackageUtils.PluginSystem;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

/**
 * A plugin that SignalDispatcher starts with the game activity and tells of the engine's pause and
 * resume and of activity results.
 */
public interface IPluginEventReceiver
{
    void onPluginStart(Activity activity, ViewGroup viewGroup);

    void onPreNativePause();

    void onPostNativePause();

    void onPreNativeResume();

    void onPostNativeResume();

    /**
     * Returns true when the plugin consumed the result.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
