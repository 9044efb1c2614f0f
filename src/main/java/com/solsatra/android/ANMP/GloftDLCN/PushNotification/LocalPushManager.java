/*
 * Sets, fires and cancels local push alarms from the records in the push database. Init must run
 * before LoadAlarmInfo or CancelAlarm, which use the in-memory map from alarm id to PendingIntent.
 * Each PendingIntent uses the hash of its alarm id as its request code, so one id always maps to
 * one system alarm. The database is opened on first use through the handle stored in
 * SimplifiedAndroidUtils.
 */
package com.solsatra.android.ANMP.GloftDLCN.PushNotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Local push alarms. An alarm is a PendingIntent to LocalPushReceiver carrying the
 * "<package>.alarm_content" bundle; its record in the push database lets boot set it again.
 */
public class LocalPushManager
{
    private static Map<String, PendingIntent> s_Alarms;

    public static void Init()
    {
        // A repeated call keeps the existing map and the alarms already in it.
        if (s_Alarms == null)
        {
            s_Alarms = new HashMap<String, PendingIntent>();
        }
    }

    /**
     * Fires the stored alarm now.
     */
    public static void TriggerAlarm(Context context, String alarmId)
    {
        Cursor records = database(context).getPNRecords(alarmId);
        // An unknown id gives an empty cursor, so nothing is sent, and the cursor is closed either
        // way.
        if (records.moveToFirst())
        {
            context.sendBroadcast(alarmIntent(context, records));
        }
        records.close();
    }

    /**
     * Sets every stored alarm again, as after a reboot.
     */
    public static void LoadAlarmInfo(Context context)
    {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Cursor records = database(context).getPNRecords(null);
        // FLAG_UPDATE_CURRENT reuses the PendingIntent that already exists for the same id and
        // refreshes its extras. Setting it again replaces the earlier alarm instead of adding a
        // second one.
        while (records.moveToNext())
        {
            String alarmId = records.getString(records.getColumnIndexOrThrow(PushDBHandler.COLUMN_ALARM_ID));
            PendingIntent alarm = PendingIntent.getBroadcast(context, alarmId.hashCode(), alarmIntent(context, records),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarms.set(AlarmManager.RTC_WAKEUP, records.getLong(records.getColumnIndexOrThrow(PushDBHandler.COLUMN_FIRE_TIME)), alarm);
            s_Alarms.put(alarmId, alarm);
        }
        records.close();
    }

    public static void CancelAlarm(Context context, String alarmId)
    {
        // The map holds only alarms set in this process. After a restart, the fallback looks up a
        // matching PendingIntent without creating one. Matching ignores extras, so the bare intent
        // to LocalPushReceiver with the id's hash finds the alarm LoadAlarmInfo set.
        PendingIntent alarm = s_Alarms.remove(alarmId);
        if (alarm == null)
        {
            alarm = PendingIntent.getBroadcast(context, alarmId.hashCode(), new Intent(context, LocalPushReceiver.class),
                    PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        }
        if (alarm != null)
        {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarm);
        }
    }

    private static PushDBHandler database(Context context)
    {
        // Opened once and kept in the shared static, so every later call reuses the same open
        // handle.
        if (SimplifiedAndroidUtils.mPushDBHandler == null)
        {
            SimplifiedAndroidUtils.mPushDBHandler = new PushDBHandler(context);
            SimplifiedAndroidUtils.mPushDBHandler.open();
        }
        return SimplifiedAndroidUtils.mPushDBHandler;
    }

    /**
     * The intent an alarm delivers: the record's content, with its alarm id under "lID".
     */
    private static Intent alarmIntent(Context context, Cursor record)
    {
        Bundle content = new Bundle();
        try
        {
            // Each top-level JSON value is stored as a string. A parse failure is swallowed, and
            // the bundle then holds only "lID".
            JSONObject json = new JSONObject(record.getString(record.getColumnIndexOrThrow(PushDBHandler.COLUMN_CONTENT)));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); )
            {
                String key = keys.next();
                content.putString(key, json.getString(key));
            }
        }
        catch (Exception ignored)
        {
        }
        content.putString("lID", record.getString(record.getColumnIndexOrThrow(PushDBHandler.COLUMN_ALARM_ID)));
        return new Intent(context, LocalPushReceiver.class).putExtra(context.getPackageName() + ".alarm_content", content);
    }
}
