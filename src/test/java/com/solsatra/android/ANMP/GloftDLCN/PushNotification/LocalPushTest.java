/*
 * Tests for LocalPushReceiver, with SimplifiedAndroidUtils replaced by a shadow that records
 * tracking calls. Alarms are stored in the push database the way the game stores them, then the
 * receiver gets boot, alarm and test-trigger intents. The tests check the scheduled alarms, posted
 * notifications, database rows, broadcasts, blocked types, image download and caching, and the
 * tracking sent when a push opens the game. Setup clears the static database handler and the
 * recorded tracking, so each test starts without earlier state.
 */
package com.solsatra.android.ANMP.GloftDLCN.PushNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftDLCN.MainActivity;
import com.solsatra.android.ANMP.GloftDLCN.R;
import com.solsatra.stubs.StubServers;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

/** Local push alarms, their notifications and the push tracking. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowSimplifiedAndroidUtils.class)
public class LocalPushTest {
    private Application app;
    private NotificationManager notifications;

    /** The game is running: it starts the push plugin and keeps its files in the SD folder. */
    @Before
    public void launch() {
        Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        SimplifiedAndroidUtils.mPushDBHandler = null;
        ShadowSimplifiedAndroidUtils.tracking.clear();
    }

    /** A record the game's alarm scheduling keeps in the push database. */
    private void storeAlarm(String id, long fireTime, JSONObject content) {
        // The row holds the alarm id, the fire time in epoch milliseconds and the content as JSON
        // text, inserted directly into the alarms table.
        ContentValues record = new ContentValues();
        record.put(PushDBHandler.COLUMN_ALARM_ID, id);
        record.put(PushDBHandler.COLUMN_FIRE_TIME, fireTime);
        record.put(PushDBHandler.COLUMN_CONTENT, content.toString());
        SQLiteDatabase db = new PushDBHandler(app).getWritableDatabase();
        db.insert(PushDBHandler.TABLE_ALARMS, null, record);
    }

    private Intent alarm(Bundle content) {
        // The content travels as a Bundle extra whose key is the package name plus
        // ".alarm_content".
        return new Intent(app, LocalPushReceiver.class).putExtra(app.getPackageName() + ".alarm_content", content);
    }

    /**
     * Uses the Bundle keys an alarm carries: "lID" for the id, plus "subject", "body" and "type".
     */
    private static Bundle content(String id, String subject, String body, String type) {
        Bundle content = new Bundle();
        content.putString("lID", id);
        content.putString("subject", subject);
        content.putString("body", body);
        content.putString("type", type);
        return content;
    }

    private List<Notification> posted() {
        return shadowOf(notifications).getAllNotifications();
    }

    @Test
    public void aFiredAlarmPostsItsNotificationAndForgetsTheAlarm() throws Exception {
        storeAlarm("a1", System.currentTimeMillis() + 60000, new JSONObject().put("subject", "Eggs hatched").put("body", "Come back").put("type", "hatch"));
        // A boot intent loads the stored alarms into AlarmManager, so one stored alarm gives one
        // scheduled alarm.
        new LocalPushReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(android.app.AlarmManager.class));
        assertEquals(1, alarms.getScheduledAlarms().size());

        // Firing the alarm posts its notification, cancels the scheduled alarm and deletes its
        // row, as the zero counts below confirm.
        new LocalPushReceiver().onReceive(app, alarm(content("a1", "Eggs hatched", "Come back", "hatch")));
        Notification shown = posted().get(0);
        assertEquals("Eggs hatched", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", shown.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens MainActivity, with the push type as an extra.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("hatch", tap.getStringExtra("type"));
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, new PushDBHandler(app).getReadableDatabase().query(PushDBHandler.TABLE_ALARMS, null, null, null, null, null, null).getCount());
        // The last broadcast has the push filter action and carries the content as JSON under
        // "get_broadcast_push".
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(SimplifiedAndroidUtils.PN_BROADCAST_FILTER, broadcast.getAction());
        assertEquals("Come back", new JSONObject(broadcast.getStringExtra("get_broadcast_push")).getString("body"));
    }

    @Test
    public void blockedTypesAndEmptyAlarmsPostNothing() {
        // A type listed in the "blocked_types" preference set suppresses its notification, and an
        // alarm with no body posts nothing either.
        Prefs.get(app).edit().putStringSet("blocked_types", Collections.singleton("news")).commit();
        new LocalPushReceiver().onReceive(app, alarm(content("b1", "News", "Read", "news")));
        Bundle noBody = content("b2", "Hi", null, "hatch");
        noBody.remove("body");
        new LocalPushReceiver().onReceive(app, alarm(noBody));
        assertTrue(posted().isEmpty());

        // An empty subject falls back to the app name as the title.
        new LocalPushReceiver().onReceive(app, alarm(content("b3", "", "Your dragon is ready", "hatch")));
        assertEquals(app.getString(R.string.app_name), posted().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void theTestTriggerFiresOneStoredAlarmNow() throws Exception {
        storeAlarm("t1", System.currentTimeMillis() + 3600000, new JSONObject().put("subject", "Arena").put("body", "Fight").put("type", "pvp"));
        storeAlarm("t2", System.currentTimeMillis() + 7200000, new JSONObject().put("subject", "Shop").put("body", "Sale").put("type", "shop"));
        // pn_ddms_flag "1" with pn_alarm_id fires that one stored alarm at once, instead of
        // reloading all alarms. So only "Arena" is posted and nothing is scheduled.
        Intent trigger = new Intent(Intent.ACTION_BOOT_COMPLETED).putExtra("pn_ddms_flag", "1").putExtra("pn_alarm_id", "t1");
        new LocalPushReceiver().onReceive(app, trigger);
        ShadowLooper.idleMainLooper();
        assertEquals(1, posted().size());
        assertEquals("Arena", posted().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("no boot reload", 0, shadowOf(app.getSystemService(android.app.AlarmManager.class)).getScheduledAlarms().size());
    }

    @Test
    public void aPictureIsFetchedOnceAndThenReadFromTheCache() throws Exception {
        // The alarm fires after a reboot, in a process the game has not started.
        SUtils.release();
        Field sdFolder = MainActivity.class.getDeclaredField("mSD_Folder");
        sdFolder.setAccessible(true);
        // With SUtils released and MainActivity's static SD folder blanked, the receiver has to
        // find its folders without state set by the game.
        sdFolder.set(null, "");
        StubServers.start();
        // Clearing the preferences removes any saved host, so it must be looked up from the config
        // server and stored under "iris_service".
        Prefs.get(app).edit().clear().commit();
        Bundle withImage = content("i1", "Festival", "New dragons", "event");
        withImage.putString("image", "event_banner");
        new LocalPushReceiver().onReceive(app, alarm(withImage));
        Bitmap first = posted().get(0).extras.getParcelable(Notification.EXTRA_PICTURE);
        assertNotNull(first);
        assertEquals("bob-iris.studio.example", Prefs.get(app).getString("iris_service", ""));
        // The downloaded image is cached in the push folder at "<image name>/image.jpg".
        File cached = new File(PNImageHelper.GetExternalPnFolder(app), "event_banner/image.jpg");
        assertTrue(cached.exists());

        // Overwriting the cache with an 8-by-8 image marks it. If the second picture is 8 pixels
        // wide, it was read from the cache and not downloaded again.
        Bitmap marked = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        marked.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(cached)) {
            marked.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // A new id makes the second alarm a separate notification, at index 1.
        withImage.putString("lID", "i2");
        new LocalPushReceiver().onReceive(app, alarm(withImage));
        Bitmap second = posted().get(1).extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals("the unchanged ETag reads the cached copy", 8, second.getWidth());
        assertFalse(first.getWidth() == 8);
    }

    @Test
    public void openingThePushReportsItToTheEngine() {
        Bundle payload = content("o1", "Eggs hatched", "Come back", "hatch");
        // getLaunchIntent builds the same kind of tap intent a notification carries, and starting
        // the activity with it must report tracking.
        Intent tap = SimplifiedAndroidUtils.getLaunchIntent(app, "Come back", "hatch", null, payload);
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        // The shadow records "reset" first, then an entry made of "2" and the push subject.
        assertEquals("reset", ShadowSimplifiedAndroidUtils.tracking.get(0));
        assertEquals("2 Eggs hatched", ShadowSimplifiedAndroidUtils.tracking.get(1));
    }
}
