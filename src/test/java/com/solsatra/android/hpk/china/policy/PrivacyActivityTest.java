package com.solsatra.android.hpk.china.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.solsatra.android.hpk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** J1: the launcher's consent flow. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    /** Idles the main looper until a shown dialog holds the text, for at most ten seconds. */
    static Dialog awaitDialogWith(String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView desc = dialog.findViewById(R.id.tvHpkDialogDesc);
                if (dialog.isShowing() && desc != null && text.contentEquals(desc.getText())) {
                    return dialog;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog shows " + text);
    }

    @Test
    public void withoutThePortalTheLauncherShowsTheConnectionLostDialog() throws Exception {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        Dialog error = awaitDialogWith(activity.getString(R.string.hpk_connection_lost_try_again));
        assertEquals(activity.getString(R.string.hpk_err_title),
                ((TextView) error.findViewById(R.id.tvHpkDialogTitle)).getText().toString());
        assertTrue("the notice is shown beneath it", ((TextView) ShadowDialog.getShownDialogs().get(0)
                .findViewById(R.id.textView3)).getText().toString().contains("Privacy Policy"));
    }
}
