package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the engine the connection type on every connectivity change: the ConnectivityManager
 * type of the active network, or -1 with no connection.
 */
public class UtilsNetworkStateReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        JNIBridge.SetConnectionType(info != null && info.isConnected() ? info.getType() : -1);
    }
}
