/*
 * Exercises the consent screen. Each test launches PrivacyActivity, clicks through the notice
 * dialog and waits for the policy dialog fragment, then checks the stored answer and the activity
 * started next. Before each test the private DataManager singleton is reset by reflection, so
 * state from one launch is not reused by the next. Two polling helpers idle the main looper until
 * what they wait for appears. One matches a plain Dialog by its description text, the other
 * matches the MainPolicyDialog fragment once its view exists. StubServers decides whether the
 * portal answers, and one test stops them to reach the error path.
 */
package com.solsatra.android.hpk.china.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solsatra.android.ANMP.GloftDLCN.MainActivity;
import com.solsatra.android.hpk.R;
import com.solsatra.stubs.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The launcher's consent flow. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    /** Each launch here stands for a new process, which starts with a new DataManager. */
    @Before
    public void newProcess() throws Exception {
        // getDeclaredField throws NoSuchFieldException if DataManager has no field named instance.
        java.lang.reflect.Field instance = DataManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Idles the main looper until a shown dialog holds the text, for at most ten seconds. */
    static Dialog awaitDialogWith(String text) throws InterruptedException {
        // 100 rounds with 100 ms sleeps give about ten seconds. contentEquals compares characters,
        // so styled text still matches.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Dialogs without the description view return null and are skipped.
                TextView desc = dialog.findViewById(R.id.tvHpkDialogDesc);
                if (dialog.isShowing() && desc != null && text.contentEquals(desc.getText())) {
                    return dialog;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog shows " + text);
    }

    /** Idles the main looper until the activity shows the main policy dialog. */
    private static MainPolicyDialog awaitPolicyDialog(PrivacyActivity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // A fragment found before its view is created is passed over until a later round,
                // so callers can use getView without a null check.
                if (fragment instanceof MainPolicyDialog && fragment.getView() != null) {
                    return (MainPolicyDialog) fragment;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no policy dialog");
    }

    @Test
    public void agreeingToTheNoticeAndThePoliciesStartsTheGame() throws Exception {
        StubServers.start();
        ActivityController<PrivacyActivity> launch = Robolectric.buildActivity(PrivacyActivity.class,
                new Intent().putExtra("credential", "dml_uc_7")).setup();
        // getLatestDialog returns the notice shown during setup, and clicking agree must dismiss
        // it.
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.descAgreeBtn).performClick();
        assertFalse(notice.isShowing());
        awaitPolicyDialog(launch.get());
        // recreate rebuilds the activity as after a configuration change, so the policy dialog has
        // to be found again through the new activity's fragment manager.
        PrivacyActivity activity = launch.recreate().get();

        View page = awaitPolicyDialog(activity).getView();
        LinearLayout menu = page.findViewById(R.id.hpk_policy_menu);
        // The menu has three entries, and only the first two titles are checked.
        assertEquals(3, menu.getChildCount());
        assertEquals("Terms of Use", ((Button) menu.getChildAt(0)).getText().toString());
        assertEquals("Privacy Policy", ((Button) menu.getChildAt(1)).getText().toString());
        Button agree = page.findViewById(R.id.btn_hpk_privacy_next);
        // Agree stays disabled until the checkbox is ticked.
        assertFalse(agree.isEnabled());
        ((CheckBox) page.findViewById(R.id.hpk_policy_checkbox)).setChecked(true);
        assertTrue(agree.isEnabled());
        agree.performClick();

        SharedPreferences prefs = activity.getSharedPreferences("policy_ref", Context.MODE_PRIVATE);
        // Both the answer and the policy version, expected to be 10, are written by the agree
        // click.
        assertTrue(prefs.getBoolean("agree_result", false));
        assertEquals(10, prefs.getInt("policy_version", 0));
        Intent game = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        // The credential extra given to the launcher is passed through to the game.
        assertEquals("dml_uc_7", game.getStringExtra("credential"));

        // A second launch with consent already stored starts MainActivity at once and finishes
        // itself, with no dialog click and no credential extra.
        PrivacyActivity again = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void withoutAPortalEnvironmentTheGoldPortalServesThePolicies() throws Exception {
        StubServers.start();
        Context app = RuntimeEnvironment.getApplication();
        // Replaces the activity's meta-data in the shadow package manager with a bundle holding
        // only channel "uc", so the activity is launched with that meta-data alone.
        ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, PrivacyActivity.class), PackageManager.GET_META_DATA);
        info.metaData = new Bundle();
        info.metaData.putString("channel", "uc");
        Shadows.shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.descAgreeBtn).performClick();
        // The gold portal still yields the three policy entries.
        assertEquals(3, ((LinearLayout) awaitPolicyDialog(activity).getView().findViewById(R.id.hpk_policy_menu)).getChildCount());
    }

    @Test
    public void declineLeavesWithoutConsent() throws Exception {
        StubServers.start();
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.descDeclineBtn).performClick();
        // Declining writes no agree_result key and starts no activity.
        assertFalse(activity.getSharedPreferences("policy_ref", Context.MODE_PRIVATE).contains("agree_result"));
        assertEquals(null, Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutThePortalTheLauncherShowsTheConnectionLostDialog() throws Exception {
        // Stopping the servers leaves the portal unreachable. The expected text comes from
        // resources, so it follows the current locale.
        StubServers.stop();
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        Dialog error = awaitDialogWith(activity.getString(R.string.hpk_connection_lost_try_again));
        assertEquals(activity.getString(R.string.hpk_err_title),
                ((TextView) error.findViewById(R.id.tvHpkDialogTitle)).getText().toString());
        // getShownDialogs keeps show order, so index 0 is the notice opened first, still showing
        // beneath the error.
        assertTrue("the notice is shown beneath it", ((TextView) ShadowDialog.getShownDialogs().get(0)
                .findViewById(R.id.textView3)).getText().toString().contains("Privacy Policy"));
    }
}
