package com.solsatra.android.ANMP.GloftDLCN.PushNotification;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the local push alarms: each record is an alarm id, the time it fires and the
 * alarm content as JSON.
 */
public class PushDBHandler extends SQLiteOpenHelper
{
    public static final String DATABASE_NAME = "push_notifications.db";
    public static final String TABLE_ALARMS = "pn_alarms";
    public static final String COLUMN_ALARM_ID = "pn_alarm_id";
    public static final String COLUMN_FIRE_TIME = "pn_fire_time";
    public static final String COLUMN_CONTENT = "pn_content";

    private SQLiteDatabase mDatabase;

    public PushDBHandler(Context context)
    {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE " + TABLE_ALARMS + " (" + COLUMN_ALARM_ID + " TEXT PRIMARY KEY, "
                + COLUMN_FIRE_TIME + " INTEGER NOT NULL, " + COLUMN_CONTENT + " TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    public void open()
    {
        mDatabase = getWritableDatabase();
    }

    /**
     * Deletes the records whose column holds the value.
     */
    public void deletePNRecord(String column, String value)
    {
        mDatabase.delete(TABLE_ALARMS, column + " = ?", new String[] { value });
    }

    /**
     * The records of every alarm, or of the one alarm id when it is not null.
     */
    public Cursor getPNRecords(String alarmId)
    {
        if (alarmId == null)
        {
            return mDatabase.query(TABLE_ALARMS, null, null, null, null, null, COLUMN_FIRE_TIME);
        }
        return mDatabase.query(TABLE_ALARMS, null, COLUMN_ALARM_ID + " = ?", new String[] { alarmId }, null, null, null);
    }
}
