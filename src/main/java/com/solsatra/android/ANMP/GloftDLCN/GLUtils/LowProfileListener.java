package com.solsatra.android.ANMP.GloftDLCN.GLUtils;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

/**
 * Keeps the game in immersive full screen, hiding the system bars again after a key that shows
 * them.
 */
public class LowProfileListener
{
    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN;

    private static final long RESTORE_DELAY_MS = 2000;

    public static void ActivateImmersiveMode(Activity activity)
    {
        activity.getWindow().getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
    }

    /**
     * The volume and menu keys show the bars, so immersive mode comes back a little later.
     */
    public static void onKeyDown(final Activity activity, int keyCode)
    {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE || keyCode == KeyEvent.KEYCODE_MENU)
        {
            activity.getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ActivateImmersiveMode(activity);
                }
            }, RESTORE_DELAY_MS);
        }
    }
}
