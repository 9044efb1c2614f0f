/*
 * Gives the engine static calls that reach the game activity, stored preferences, permissions and
 * Android system services. MinimizeApplication and ExitApplication cast the stored activity
 * context to MainActivity, so they rely on that context being the game activity. The other calls
 * go through SUtils's application context or PermissionPlugin.
 */
package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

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

    /**
     * The Android API level the game runs on.
     */
    public static int isCheckVersionSDK()
    {
        return Build.VERSION.SDK_INT;
    }

    public static void ExitApplication(boolean restartApp)
    {
        ((MainActivity) MainActivity.getActivityContext()).ExitApplication(restartApp);
    }

    public static boolean HasNetworkConnection()
    {
        ConnectivityManager manager = (ConnectivityManager) SUtils.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null info means there is no active network, and an active network that is not yet
        // connected also counts as no connection.
        return info != null && info.isConnected();
    }

    public static boolean IsNeverAskAgainTicked(String permission)
    {
        return PermissionPlugin.IsNeverAskAgainTicked(permission);
    }

    /**
     * Records the first request of the permission in PermissionPlugin's first-time record when it
     * holds none yet; a later request is counted by PermissionPlugin itself.
     */
    public static void SetFirstTimeAskingForPermission(String permission)
    {
        // -1 is the default returned when the "permissions" preferences hold no first-time entry
        // under the permission's alias, so only then is the request recorded. Any stored value,
        // such as 0, skips the call.
        if (SUtils.getPreferenceInt("firstTimeAskingFor_" + PermissionPlugin.GetAliasOfPermission(permission), -1, "permissions") == -1)
            PermissionPlugin.SetAskedForPermission(permission);
    }

    public static boolean isPermissionEnabled(String permission)
    {
        // Only PERMISSION_GRANTED gives true, so a denied permission and one never asked for both
        // give false.
        return ContextCompat.checkSelfPermission(SUtils.getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean AreNotificationsEnabled()
    {
        return NotificationManagerCompat.from(SUtils.getApplicationContext()).areNotificationsEnabled();
    }
}
