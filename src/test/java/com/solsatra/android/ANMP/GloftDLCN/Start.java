/*
 * Resolves the package's launcher activity and builds it. It then keeps building whichever
 * activity the current one started, idling between steps, until none is started. The last activity
 * built is treated as the screen. Its decor view and each showing dialog, centred, are drawn onto
 * one shared canvas. Visible texts are printed by a depth-first walk.
 */
package com.solsatra.android.ANMP.GloftDLCN;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.solsatra.stubs.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start: starts the server stand-in, then launches the app as Android does, from the MAIN/LAUNCHER activity of the manifest,
 * follows the activities it starts, prints the activity on top and the texts visible on screen,
 * and writes the screen to target/start.png. Run it with the README's start command; it asserts
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w854dp-h480dp-land")
public class Start {
    @Test
    public void start() throws Exception {
        StubServers.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        // get(0) takes the first match. If the manifest declares no launcher activity the list is
        // empty, and this throws IndexOutOfBoundsException.
        launch.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name);

        Activity top = null;
        for (Intent next = launch; next != null; ) {
            // The class is loaded by name, and asSubclass throws ClassCastException if the started
            // component is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs create, start, postCreate, resume and visible, so the window is
            // attached before drawing.
            top = Robolectric.buildActivity(type, next).setup().get();
            // Idling before the next intent is read gives an activity that starts its successor
            // from posted or background work time to do so.
            idle();
            // getNextStartedActivity consumes the intent. null ends the loop, and top then holds
            // the last activity built.
            next = Shadows.shadowOf(top).getNextStartedActivity();
        }

        System.out.println("Activity on top: " + top.getClass().getName());
        View screen = top.getWindow().getDecorView();
        // The bitmap takes the decor view's pixel size under the w854dp-h480dp-land qualifier. A
        // zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        print(screen);
        // Dialogs have their own windows and are not children of the decor view, so each one that
        // is showing is drawn separately over the same canvas.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View window = dialog.getWindow().getDecorView();
                canvas.save();
                // Centres the dialog. For example, a 400-wide window on an 800-wide screen shifts
                // right by (800 - 400) / 2 = 200. The save and restore undo the shift before the
                // next dialog is drawn.
                canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
                print(window);
            }
        }
        // The relative path resolves against the working directory. If the target folder does not
        // exist, FileOutputStream throws FileNotFoundException.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }

    /** Lets the app's background work and the main looper settle. */
    private static void idle() throws InterruptedException {
        // Twenty rounds with 100 ms sleeps give about two seconds, so work on other threads can
        // post back and be run by the main looper.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
    }

    private static void print(View view) {
        // isShown is false if this view or any ancestor is hidden, so a hidden view's whole
        // subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        // Buttons are TextViews, so their labels print too. Children are visited in index order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
