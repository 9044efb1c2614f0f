/*
 * Passes battery broadcasts on to the engine through JNIBridge. getIntentFilter gives the filter
 * to register the receiver with, covering both the changed and the low actions. A low action is
 * reported on its own, and every other broadcast is read as a full battery state.
 */
package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Tells the engine the battery state on every change, and when the battery runs low.
 */
public class UtilsBatteryStateReceiver extends BroadcastReceiver
{
    public static IntentFilter getIntentFilter()
    {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (Intent.ACTION_BATTERY_LOW.equals(intent.getAction()))
        {
            JNIBridge.NotifyLowBattery();
            return;
        }
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        boolean full = status == BatteryManager.BATTERY_STATUS_FULL;
        // A full battery also counts as charging.
        boolean charging = full || status == BatteryManager.BATTERY_STATUS_CHARGING;
        boolean chargingAC = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) == BatteryManager.BATTERY_PLUGGED_AC;
        // The level is sent as a percentage of scale: level 45 with scale 50 sends 90. A scale of
        // zero or less sends the raw level. A missing level with the default scale of 100 gives
        // -100 / 100, so it stays -1.
        JNIBridge.SetBatteryInfo(charging, full, chargingAC, scale > 0 ? level * 100 / scale : level);
    }
}
