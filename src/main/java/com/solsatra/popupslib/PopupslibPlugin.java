/*
 * Plugin hook that passes the host activity and view group to PopupsLib.Initialize on start. Its
 * pause, resume and activity-result callbacks do nothing, and onActivityResult returns false, so
 * it never claims a result.
 */
package com.solsatra.popupslib;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.PluginSystem.IPluginEventReceiver;

public class PopupslibPlugin implements IPluginEventReceiver{

    public void onPluginStart(Activity activity, ViewGroup viewGroup) {
        PopupsLib.Initialize(activity, viewGroup);
    }

    public void onPreNativePause() {
    }

    public void onPostNativePause() {

    }

    public void onPreNativeResume() {
    }

    public void onPostNativeResume() {
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        return false;
    }
}
