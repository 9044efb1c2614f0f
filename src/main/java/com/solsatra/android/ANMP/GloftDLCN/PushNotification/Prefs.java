package com.solsatra.android.ANMP.GloftDLCN.PushNotification;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push notifications' preferences: the Iris asset service and the blocked notification types.
 */
public class Prefs
{
    public static SharedPreferences get(Context context)
    {
        return context.getSharedPreferences("PushNotificationPrefs", Context.MODE_PRIVATE);
    }
}
