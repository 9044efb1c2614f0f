/*
 * Tests of PermissionPlugin, whose request calls run on a single engine thread and return only
 * after the dialogs on the main thread have been answered. Each test submits a request to that
 * thread and clicks through the explanation, retry or settings dialogs. It then plays the system
 * side by building PermissionActivity from the started intent and passing its result back to the
 * game. Finally it reads the request's result: 1 for granted, 0 for refused. Other cases cover the
 * first-time-asking record kept in preferences and the exact alarm explanation, which is shown
 * once.
 */
package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftDLCN.MainActivity;
import com.solsatra.android.ANMP.GloftDLCN.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** Runtime permissions, asked from the engine's thread. */
@RunWith(RobolectricTestRunner.class)
public class PermissionPluginTest {
    private MainActivity game;
    /**
     * The request calls wait for the user's answer, so they run on this thread while the test
     * thread idles the main looper that the dialogs need.
     */
    private final ExecutorService engine = Executors.newSingleThreadExecutor();

    @Before
    public void launch() {
        game = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
    }

    /** Idles the main looper until a shown permission dialog has a button with the text. */
    private Dialog awaitDialog(int buttonText, int buttonId) throws InterruptedException {
        // The explanation, denial and settings dialogs share button ids, so they are told apart by
        // the positive button's text: OK, Retry or Open settings.
        String text = game.getString(buttonText);
        // Tries 200 rounds of idle plus 10 ms sleep before failing with the expected text.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(buttonId) != null
                    && text.contentEquals(((TextView) dialog.findViewById(buttonId)).getText())) {
                return dialog;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no dialog with " + text);
    }

    /** Runs PermissionActivity for the request the plugin started and hands its result to the game. */
    private void answerSystemRequest(boolean grant) throws InterruptedException {
        Intent request = null;
        // Takes started intents until one has a component. Intents with only an action are
        // skipped.
        for (int i = 0; i < 200 && (request == null || request.getComponent() == null); i++) {
            // Skips the system's own permission screen that the last PermissionActivity asked for.
            ShadowLooper.idleMainLooper();
            request = shadowOf(game).getNextStartedActivity();
            Thread.sleep(10);
        }
        // The request found must be for PermissionActivity, or the plugin took another path.
        assertEquals(PermissionActivity.class.getName(), request.getComponent().getClassName());
        PermissionActivity system = Robolectric.buildActivity(PermissionActivity.class, request).setup().get();
        String permission = request.getStringExtra("permissionType");
        // The activity must have asked for exactly the permission named in the "permissionType"
        // extra.
        assertEquals(permission, shadowOf(system).getLastRequestedPermission().requestedPermissions[0]);
        if (grant) {
            // Granting in the shadow application makes later checks, such as
            // isCameraPermissionEnabled, see the permission.
            shadowOf(system.getApplication()).grantPermissions(permission);
        }
        // The result is delivered with request code 1. The activity must finish, and its result
        // code and intent go back to the game as the answer to the original request.
        system.onRequestPermissionsResult(1, new String[] { permission },
                new int[] { grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED });
        ShadowActivity shadow = shadowOf(system);
        assertTrue(system.isFinishing());
        shadowOf(game).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void aGrantedPermissionAnswersOne() throws Exception {
        // Precondition: the camera permission starts out not granted, so the explanation dialog is
        // expected.
        assertFalse(PermissionPlugin.isCameraPermissionEnabled());
        Future<Integer> result = engine.submit((Callable<Integer>) () -> PermissionPlugin.requestCameraPermission(true));
        Dialog explanation = awaitDialog(R.string.UTILS_SKB_OK, R.id.btnPositive);
        assertEquals(game.getString(R.string.request_camera_permission_explanation),
                ((TextView) explanation.findViewById(R.id.txtMessage)).getText().toString());
        explanation.findViewById(R.id.btnPositive).performClick();
        // Waits until the plugin has started the permission activity. It only peeks, so
        // answerSystemRequest can still take the intent.
        for (int i = 0; i < 200 && shadowOf(game).peekNextStartedActivity() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("the request holds the dialog while the system asks", PermissionPlugin.IsDialogShown());
        answerSystemRequest(true);
        assertEquals(1, (int) result.get(5, TimeUnit.SECONDS));
        assertTrue(PermissionPlugin.isCameraPermissionEnabled());
    }

    @Test
    public void aDeniedPermissionOffersRetryThenCancelAnswersZero() throws Exception {
        // With the rationale flag set, a denial looks temporary, so the plugin offers Retry rather
        // than the settings screen.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        Future<Integer> result = engine.submit((Callable<Integer>) () -> PermissionPlugin.requestMicrophonePermission(true));
        awaitDialog(R.string.UTILS_SKB_OK, R.id.btnPositive).findViewById(R.id.btnPositive).performClick();
        answerSystemRequest(false);
        Dialog denied = awaitDialog(R.string.UTILS_SKB_RETRY, R.id.btnPositive);
        assertEquals(game.getString(R.string.request_mic_permission_message),
                ((TextView) denied.findViewById(R.id.txtMessage)).getText().toString());
        // Retry starts a second system request. After the second denial, the negative button on
        // the retry dialog ends the call with 0.
        denied.findViewById(R.id.btnPositive).performClick();
        answerSystemRequest(false);
        awaitDialog(R.string.UTILS_SKB_RETRY, R.id.btnPositive).findViewById(R.id.btnNegative).performClick();
        assertEquals(0, (int) result.get(5, TimeUnit.SECONDS));
        assertFalse(PermissionPlugin.isMicrophonePermissionEnabled());
    }

    @Test
    public void aPermissionDeniedForGoodOffersTheSettings() throws Exception {
        // Without the rationale flag, a denial is treated as final, so the plugin offers the
        // settings screen.
        Future<Integer> result = engine.submit((Callable<Integer>) () -> PermissionPlugin.requestLocationPermission(true));
        awaitDialog(R.string.UTILS_SKB_OK, R.id.btnPositive).findViewById(R.id.btnPositive).performClick();
        answerSystemRequest(false);
        Dialog denied = awaitDialog(R.string.UTILS_SKB_OPEN_SETTINGS, R.id.btnPositive);
        assertEquals(game.getString(R.string.request_location_permission_deny_all_message),
                ((TextView) denied.findViewById(R.id.txtMessage)).getText().toString());
        denied.findViewById(R.id.btnPositive).performClick();
        // Open settings ends the call with 0 and starts the app details settings screen.
        assertEquals(0, (int) result.get(5, TimeUnit.SECONDS));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
        assertFalse("the request is not offered again", PermissionPlugin.ShouldShowRequestPermissionForLocation());
    }

    /** One real request from the engine's thread, asked and denied, then given up. */
    private int askForTheCameraAndDeny(boolean explained) throws Exception {
        // When explained is false, the OK explanation is skipped, and the system request is
        // expected to start directly.
        Future<Integer> result = engine.submit((Callable<Integer>) () -> PermissionPlugin.requestCameraPermission(true));
        if (explained) {
            awaitDialog(R.string.UTILS_SKB_OK, R.id.btnPositive).findViewById(R.id.btnPositive).performClick();
        }
        answerSystemRequest(false);
        awaitDialog(R.string.UTILS_SKB_OPEN_SETTINGS, R.id.btnPositive).findViewById(R.id.btnNegative).performClick();
        return result.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void askingTwiceEndsTheFirstTimeRecord() throws Exception {
        assertEquals(0, askForTheCameraAndDeny(true));
        // After the first denied request, the "firstTimeAskingFor_Camera" record in the
        // "permissions" preferences is 1. After the second it is 0, and the request no longer
        // counts as the first.
        assertEquals(1, SUtils.getPreferenceInt("firstTimeAskingFor_Camera", -1, "permissions"));
        assertTrue(PermissionPlugin.IsFirstTimeAskingForPermission(Manifest.permission.CAMERA));
        assertEquals(0, askForTheCameraAndDeny(false));
        assertEquals(0, SUtils.getPreferenceInt("firstTimeAskingFor_Camera", -1, "permissions"));
        assertFalse(PermissionPlugin.IsFirstTimeAskingForPermission(Manifest.permission.CAMERA));
    }

    @Test
    public void theExactAlarmExplanationOpensTheSettingsAndIsCounted() throws Exception {
        // The explanation's settings button opens the exact alarm settings screen. A second
        // request must show no new dialog, so the latest dialog is still the first one.
        PermissionPlugin.requestScheduleExactAlarmPermission(1);
        Dialog explanation = awaitDialog(R.string.UTILS_SKB_OPEN_SETTINGS, R.id.btnPositive);
        explanation.findViewById(R.id.btnPositive).performClick();
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(game).getNextStartedActivity().getAction());
        PermissionPlugin.requestScheduleExactAlarmPermission(1);
        ShadowLooper.idleMainLooper();
        assertEquals("shown once only", explanation, ShadowDialog.getLatestDialog());
    }
}
