/*
 * Builds and posts the game's push notifications and keeps the push payload the game was launched
 * with. Init makes the notification channel and copies the launch intent's extras into mData.
 * getLaunchIntent builds the intent a notification tap opens, and that intent carries the "type"
 * and "body" keys Init looks for on the next launch. generateNotification reads the static custom
 * icon, image and sound settings. mPushDBHandler is the database handle LocalPushManager opens on
 * first use.
 */
package com.solsatra.android.ANMP.GloftDLCN.PushNotification;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.solsatra.android.ANMP.GloftDLCN.MainActivity;
import com.solsatra.android.ANMP.GloftDLCN.R;
import com.solsatra.android.hpk.app.HpkApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Builds the game's push notifications and keeps the push payload that launched the game.
 */
public class SimplifiedAndroidUtils
{
    public static final String PN_BROADCAST_FILTER = "com.solsatra.android.ANMP.GloftDLCN.PN_BROADCAST";
    private static final String CHANNEL_ID = "pn_channel";

    public static String CustomIconName = null;
    public static String CustomImageName = null;
    public static String CustomSoundName = null;
    public static boolean useCustomIcon = false;
    public static boolean useCustomImage = false;
    public static boolean useCustomSound = false;

    /**
     * Shared with LocalPushManager, which creates and opens it on first use, and null until then.
     */
    public static PushDBHandler mPushDBHandler = null;

    /**
     * The payload of the push that launched the game, empty when the game was launched otherwise.
     */
    public static Map<String, Object> mData = new HashMap<String, Object>();
    /**
     * Set by Init when the launch intent carried a push payload.
     */
    public static boolean shouldResetPNTracking = false;

    public static native void nativeResetPNDataTracking();

    public static native void nativeSendPNDataToTracking(int launchType, String title);

    /**
     * Makes the notification channel and takes the push payload from the
     * intent that launched the game.
     */
    public static void Init(Activity activity)
    {
        createChannel(activity.getApplicationContext());
        // A new map each time, so a launch without a push payload drops the payload of an earlier
        // launch.
        mData = new HashMap<String, Object>();
        Bundle extras = activity.getIntent().getExtras();
        // Both "type" and "body" must be present, the same keys getLaunchIntent puts on a
        // notification's intent. When they are, every extra is copied, not just those two.
        if (extras != null && extras.containsKey("type") && extras.containsKey("body"))
        {
            for (String key : extras.keySet())
            {
                mData.put(key, extras.get(key));
            }
            shouldResetPNTracking = true;
        }
    }

    /**
     * A type is blocked when the push preferences list it under "blocked_types".
     */
    public static boolean isTypeBlock(String type)
    {
        return Prefs.get(HpkApplication.getContext()).getStringSet("blocked_types", new HashSet<String>()).contains(type);
    }

    /**
     * The intent that opens the game from a notification, carrying the push payload.
     */
    public static Intent getLaunchIntent(Context context, String body, String type, String url, Bundle payload)
    {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The payload goes in first so that the explicit body and type overwrite any keys of the
        // same name in it. url is added only when it is non-null, so otherwise any url inside the
        // payload stays.
        intent.putExtras(payload);
        intent.putExtra("body", body);
        intent.putExtra("type", type);
        if (url != null)
        {
            intent.putExtra("url", url);
        }
        return intent;
    }

    /**
     * Posts the notification; a tap opens launchIntent. The custom icon, image and sound named by
     * the payload are used when asked for.
     */
    public static void generateNotification(Context context, String body, String title, String type, Intent launchIntent, Bundle payload)
    {
        createChannel(context);
        // The id serves both as the notification id and as the PendingIntent request code. It is
        // the hash of the alarm id "lID", or of title plus body when there is none. So two pushes
        // with the same lID replace each other's notification.
        int id = payload.getString("lID", title + body).hashCode();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.pn_status_icon)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, launchIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (useCustomIcon)
        {
            int icon = context.getResources().getIdentifier(CustomIconName, "drawable", context.getPackageName());
            // getIdentifier returns 0 when no drawable has that name, so a missing icon just
            // leaves the large icon unset.
            if (icon != 0)
            {
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon));
            }
        }
        // The local asset is tried first and the remote one only when the local one fails. The
        // picture style is added only when one of them succeeds.
        if (useCustomImage && (RemoteImageManager.GetLocalAsset(context) || RemoteImageManager.GetRemoteAsset(context)))
        {
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(RemoteImageManager.GetAsset()));
        }
        if (useCustomSound)
        {
            builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + CustomSoundName));
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
    }

    /**
     * Copies the push database beside the game's other files.
     */
    public static void BackupDatabase()
    {
        Context context = HpkApplication.getContext();
        File database = context.getDatabasePath(PushDBHandler.DATABASE_NAME);
        try (InputStream in = new FileInputStream(database);
             OutputStream out = new FileOutputStream(new File(context.getExternalFilesDir(null), PushDBHandler.DATABASE_NAME + ".bak")))
        {
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the file, which stops the copy. Any failure is
            // swallowed, leaving at most a partial copy.
            for (int n; (n = in.read(buffer)) > 0; )
            {
                out.write(buffer, 0, n);
            }
        }
        catch (Exception ignored)
        {
        }
    }

    private static void createChannel(Context context)
    {
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
    }
}
