/*
 * Connects push notification tracking to the host activity's life cycle. Start initializes
 * SimplifiedAndroidUtils with the activity. Resume first resets tracking once when flagged and
 * then reports the notification data held in SimplifiedAndroidUtils.mData to native tracking.
 * Activity results and pause events are not handled.
 */
package com.solsatra.android.ANMP.GloftDLCN.PushNotification;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.PluginSystem.IPluginEventReceiver;

import java.util.Iterator;

public class PushNotificationPlugin implements IPluginEventReceiver
{
    // =====================================================================================
    // ACTIVITY LIFE CYCLE EVENTS ==========================================================
    // =====================================================================================


    @Override
    public void onPluginStart(Activity mainActivity, ViewGroup adsOverlay)
    {
        SimplifiedAndroidUtils.Init(mainActivity);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Returning false leaves the activity result unconsumed.
        return false;
    }

    @Override
    public void onPreNativeResume()
    {
        if (SimplifiedAndroidUtils.shouldResetPNTracking)
        {
            SimplifiedAndroidUtils.nativeResetPNDataTracking();
            // Clearing the flag makes the reset happen once each time the flag is set.
            SimplifiedAndroidUtils.shouldResetPNTracking = false;
        }
    }

    @Override
    public void onPostNativeResume()
    {
        try
        {
            // Send open notification data
            Iterator<String> keys_launch = SimplifiedAndroidUtils.mData.keySet().iterator();

            String title = "";
            int is_game_launch = -1;
            int is_group_push = 0;
            // When several title keys are present, whichever one is visited last supplies the
            // title.
            while (keys_launch.hasNext())
            {
                String key = keys_launch.next();

                if (key.equals("subject") || key.equals("title")
                        || key.equals("subject_en"))
                {
                    title = SimplifiedAndroidUtils.mData.get(key).toString();
                }

                if (key.equals("pn_launch_game"))
                {
                    // A non-numeric value throws here, and the catch then skips sending tracking
                    // data.
                    is_game_launch = Integer.parseInt(SimplifiedAndroidUtils.mData.get(key).toString());
                }

                if (key.equals("pn_group_ID"))
                {
                    is_group_push = 1;
                }
            }

            // The result is 1 only when pn_launch_game is zero or more and pn_group_ID is present.
            // For example, pn_launch_game "1" without a group ID gives 2.
            int result_param = is_game_launch < 0 || is_group_push == 0 ? 2 : 1;

            SimplifiedAndroidUtils.nativeSendPNDataToTracking(result_param, title);
        }
        catch (Exception ignored)
        {
        }
    }

    @Override
    public void onPreNativePause()  {}

    @Override
    public void onPostNativePause() {}
}
