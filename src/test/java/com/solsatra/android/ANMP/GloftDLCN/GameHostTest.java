/*
 * Launches MainActivity with a credential extra while ShadowJNIBridge and ShadowSocialLib turn
 * engine and plugin calls into strings in ShadowJNIBridge.calls. It then checks the order and
 * content of what reaches the engine, and the layout, preferences, data folder and orientation
 * that start-up leaves behind.
 */
package com.solsatra.android.ANMP.GloftDLCN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;
import com.solsatra.android.hpk.shop.ShopManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;

/** The game activity's start-up and the signals it hands to the engine. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJNIBridge.class, ShadowSocialLib.class})
public class GameHostTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() {
        // Cleared before launch so calls from earlier tests do not remain; tests that check a
        // later step clear it again.
        ShadowJNIBridge.calls.clear();
        // setup runs create, start and resume, and the idle below lets posted start-up work finish
        // before any test runs.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("credential", "dml_uc_1")).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startUpBuildsTheGameSurfaceAndStartsTheChannel() {
        assertTrue(activity.GetFrameLayout().getChildAt(0) instanceof SurfaceView);
        // The frame layout is the first child of the content view, and the game's SurfaceView is
        // the frame's first child.
        assertEquals(activity.GetFrameLayout(), ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals("dml_uc_1", MainActivity.getSharedCredential());
        assertTrue("the UC stand-in reported init", ShopManager.getInstance().isInit);
        assertEquals(activity, SUtils.getActivity());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, activity.getRequestedOrientation());

        ShadowJNIBridge.calls.clear();
        // Connectivity is sent before battery, so the first recorded call is SetConnectionType and
        // the second is SetBatteryInfo.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Level 40 on a scale of 80 is 40 * 100 / 80 = 50 percent, the last field of the expected
        // SetBatteryInfo call.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("status", 2).putExtra("level", 40).putExtra("scale", 80).putExtra("plugged", 1));
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowJNIBridge.calls.toString(), ShadowJNIBridge.calls.get(0).startsWith("SetConnectionType"));
        assertEquals("SetBatteryInfo true false true 50", ShadowJNIBridge.calls.get(1));
    }

    @Test
    public void pauseAndResumeWrapTheEngineInThePluginHooks() {
        ShadowJNIBridge.calls.clear();
        // The plugin pauses before the engine and resumes after it, so the engine runs only
        // between the two hooks.
        controller.pause().resume();
        assertEquals(Arrays.asList("SocialLib.onPause", "NativeOnPause", "NativeOnResume", "SocialLib.onResume"),
                ShadowJNIBridge.calls);
    }

    @Test
    public void inputGoesThroughTheDispatcher() {
        ShadowJNIBridge.calls.clear();
        long now = SystemClock.uptimeMillis();
        // Button A has key code 96, recorded with true for down and false for up; a volume key
        // reaches the engine as a volume action instead.
        activity.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        activity.onKeyUp(KeyEvent.KEYCODE_BUTTON_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A));
        boolean volumeHandled = activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // Touches reach the engine as action 0 for down and 1 for up, followed by the x and y of
        // the event.
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 20, 0));
        assertEquals(Arrays.asList("NativeKeyAction 96 true", "NativeKeyAction 96 false", "NativeVolumeAction true",
                "NativeOnTouch 0 10 20 0", "NativeOnTouch 1 10 20 0"), ShadowJNIBridge.calls);
        assertTrue("volume stays with the system", !volumeHandled);
    }

    @Test
    public void aSurfaceChangeReachesTheEngineOnce() {
        SurfaceHolder holder = ((SurfaceView) activity.GetFrameLayout().getChildAt(0)).getHolder();
        ShadowJNIBridge.calls.clear();
        // Each surfaceChanged call is forwarded even when the size repeats, and surfaceDestroyed
        // reports a 0x0 surface.
        activity.surfaceChanged(holder, 0, 800, 480);
        activity.surfaceChanged(holder, 0, 800, 480);
        activity.surfaceDestroyed(holder);
        assertEquals(Arrays.asList("NativeSurfaceChanged 800x480", "NativeSurfaceChanged 800x480", "NativeSurfaceChanged 0x0"),
                ShadowJNIBridge.calls);
    }

    @Test
    public void theFirstLaunchIsRecordedOnce() {
        // The flag is 1 after the first launch and 0 after a second one, with -1 meaning it was
        // never written.
        assertEquals(1, SUtils.getPreferenceInt("firstTimeLaunchGame", -1, "permissions"));
        Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        assertEquals(0, SUtils.getPreferenceInt("firstTimeLaunchGame", -1, "permissions"));
    }

    @Test
    public void theDataFolderIsTheAppsExternalFolderMarkedForMediaScanners() {
        // The data folder is the app's external files directory, marked with .nomedia and stored
        // as the SDFolder preference.
        String folder = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getAbsolutePath();
        assertEquals(folder, MainActivity.getSDFolder());
        assertEquals(folder, SUtils.getSDFolder());
        assertTrue(new File(folder, ".nomedia").exists());
        assertEquals(folder, SUtils.getPreferenceString("SDFolder", "", MainActivity.mPreferencesName));
    }

    @Test
    public void unlockingPinsTheCurrentOrientation() {
        // Unlocking pins whatever orientation the screen has now; locking returns to user
        // landscape.
        activity.SetOrientationLock(false);
        assertEquals(activity.GetCurrentScreenOrientation(), activity.getRequestedOrientation());
        activity.SetOrientationLock(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, activity.getRequestedOrientation());
    }
}
