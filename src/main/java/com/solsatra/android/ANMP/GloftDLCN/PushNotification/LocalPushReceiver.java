/*
 * Handles broadcasts for locally scheduled push alarms. On device boot it either fires one alarm
 * named in the extras or asks LocalPushManager to reload stored alarm info. For any other
 * broadcast it reads the alarm payload bundle, shows a notification through
 * SimplifiedAndroidUtils, cancels the fired alarm, deletes its database record and then
 * rebroadcasts the payload as JSON. The custom icon, image and sound settings are written into
 * static fields of SimplifiedAndroidUtils just before the notification is generated, so those
 * fields carry per-alarm state.
 */
package com.solsatra.android.ANMP.GloftDLCN.PushNotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solsatra.android.ANMP.GloftDLCN.R;

import org.json.JSONObject;

public class LocalPushReceiver extends BroadcastReceiver
{

    /**
     * Every exception is swallowed by the outer catch, so a malformed payload ends processing
     * silently instead of crashing the receiver.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            // Called on every broadcast, before either branch uses LocalPushManager.
            LocalPushManager.Init();

            // Either boot action string routes here, and this branch always returns, so boot
            // broadcasts never reach the notification code below.
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) ||
                    "android.intent.action.ACTION_BOOT_COMPLETED".equals(intent.getAction()))
            {
                boolean fromDDMS = false;
                try
                {
                    Bundle extras = intent.getExtras();

                    if (extras != null)
                    {
                        if (extras.containsKey("pn_ddms_flag"))
                        {
                            // Only the string "1" counts. A null flag value throws here and,
                            // because fromDDMS is still false, falls through to reloading all
                            // alarms.
                            if (extras.getString("pn_ddms_flag").equals("1"))
                            {
                                // Set before TriggerAlarm so that if triggering throws, the catch
                                // returns instead of falling through to LoadAlarmInfo.
                                fromDDMS = true;
                                LocalPushManager.TriggerAlarm(context, extras.getString("pn_alarm_id"));
                                return;
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    if (fromDDMS)
                    {
                        return;
                    }
                }

                // Normal boot path, also reached when the flag is absent or not "1".
                LocalPushManager.LoadAlarmInfo(context);
                return;
            }


            Bundle bundle = intent.getExtras();
            JSONObject resultJson = new JSONObject();

            if (bundle != null)
            {
                // The payload is a nested bundle keyed by the package name plus ".alarm_content";
                // without it the broadcast is ignored.
                Bundle alarmBundle = bundle.getBundle(context.getPackageName() + ".alarm_content");
                if (alarmBundle == null)
                {
                    return;
                }

                String bodyMessage = null;
                String bodyTitle = null;
                String bodyType = null;
                String bodyURL = null;
                String bodyAlarmID = null;


                // Each key is both matched against the known fields and copied into resultJson.
                // Values that are not strings read back as null from getString and are left out of
                // the JSON.
                for (String key : alarmBundle.keySet()) // copy all push payload value.
                {
                    switch (key)
                    {
                        case "body":
                            bodyMessage = alarmBundle.getString("body");
                            break;
                        case "subject":
                            bodyTitle = alarmBundle.getString("subject");
                            break;
                        case "type":
                            bodyType = alarmBundle.getString("type");
                            break;
                        case "url":
                            bodyURL = alarmBundle.getString("url");
                            break;

                        case "lID":
                            bodyAlarmID = alarmBundle.getString("lID");
                            break;

                    }

                    try
                    {
                        if (alarmBundle.getString(key) != null)
                            resultJson.put(key, alarmBundle.getString(key));
                    }
                    catch (Exception ignored)
                    {
                    }

                }


                // An alarm needs at least a type and a body; if either is missing it is dropped
                // with no notification and no broadcast.
                if (bodyType == null || bodyMessage == null)
                {
                    return;
                }


                if (SimplifiedAndroidUtils.isTypeBlock(bodyType))
                {
                    return;
                }

                if (bodyTitle == null || bodyTitle.length() == 0)
                {
                    bodyTitle = context.getString(R.string.app_name);
                }

                // These statics are cleared and set again on every alarm, so values from an
                // earlier alarm cannot carry over when the new bundle lacks customIcon, image or
                // sound.
                SimplifiedAndroidUtils.CustomIconName = null;
                SimplifiedAndroidUtils.CustomImageName = null;
                SimplifiedAndroidUtils.CustomSoundName = null;

                SimplifiedAndroidUtils.useCustomIcon = alarmBundle.containsKey("customIcon");
                SimplifiedAndroidUtils.useCustomImage = alarmBundle.containsKey("image");
                SimplifiedAndroidUtils.useCustomSound = alarmBundle.containsKey("sound");

                if (SimplifiedAndroidUtils.useCustomIcon)
                    SimplifiedAndroidUtils.CustomIconName = alarmBundle.getString("customIcon");

                if (SimplifiedAndroidUtils.useCustomImage)
                    SimplifiedAndroidUtils.CustomImageName = alarmBundle.getString("image");

                if (SimplifiedAndroidUtils.useCustomSound)
                    SimplifiedAndroidUtils.CustomSoundName = alarmBundle.getString("sound");


                SimplifiedAndroidUtils.generateNotification(context, bodyMessage, bodyTitle, bodyType,
                        SimplifiedAndroidUtils.getLaunchIntent(context, bodyMessage, bodyType, bodyURL, alarmBundle),
                        alarmBundle);

                // Remove the alarm that has just fired
                if (bodyAlarmID != null && bodyAlarmID.length() > 0)
                {
                    LocalPushManager.CancelAlarm(context, bodyAlarmID);

                    // The database handler is opened lazily and kept in a static field for later
                    // alarms. The record is matched on the alarm ID column.
                    if (SimplifiedAndroidUtils.mPushDBHandler == null)
                    {
                        SimplifiedAndroidUtils.mPushDBHandler = new PushDBHandler(context);
                        SimplifiedAndroidUtils.mPushDBHandler.open();
                    }
                    SimplifiedAndroidUtils.mPushDBHandler.deletePNRecord(PushDBHandler.COLUMN_ALARM_ID, bodyAlarmID);
                    SimplifiedAndroidUtils.BackupDatabase();
                }


                // resultJson holds every string entry of the alarm bundle and goes to any listener
                // registered on PN_BROADCAST_FILTER.
                Intent mIntent = new Intent(SimplifiedAndroidUtils.PN_BROADCAST_FILTER);
                mIntent.putExtra("get_broadcast_push", resultJson.toString());
                context.sendBroadcast(mIntent);
            }
        }
        catch (Exception ignored)
        {
        }
    }

}
