/*
 * Tests of the channel account as HpkUtils drives it. Each case starts the stub servers, resets
 * the static login flags, builds MainActivity and polls until HpkUtils.m_bIsLoggedIn turns true.
 * The cases then drive account switches, a rejected session, role data, exit, the age notice,
 * account deletion, store classification and portal queries, mostly by idling the main looper and
 * polling static fields. Stopping the stubs is how a case makes the server unreachable, and every
 * case that stops them starts them again before it returns.
 */
package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solsatra.android.ANMP.GloftDLCN.MainActivity;
import com.solsatra.android.hpk.HpkProxy;
import com.solsatra.android.hpk.R;
import com.solsatra.android.hpk.ageappropriate.AgeAppropriageDialog;
import com.solsatra.android.hpk.common.ShopInfo;
import com.solsatra.android.hpk.dialog.FullScreenDialog;
import com.solsatra.android.hpk.shop.ShopLogin;
import com.solsatra.stubs.StubServers;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The UC channel account as the game activity runs it. */
@RunWith(RobolectricTestRunner.class)
public class ChannelAccountTest {
    /**
     * The activity built by setup, used to read fragments, strings and the frame layout.
     */
    private MainActivity activity;

    /**
     * Polls up to 200 rounds, idling the main looper and sleeping 25 ms each time, so it waits at
     * least about five seconds. The condition is checked once more after the loop, so a late
     * success still passes and a timeout fails with a message.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            // Robolectric runs callbacks posted to the main thread only when the looper is idled,
            // so results delivered that way need this step to show up.
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** The game starts, and HpkActivity.onResume logs in through the channel. */
    @Before
    public void startAndLogIn() throws Exception {
        StubServers.start();
        // These flags are static. Resetting them before the activity is built means the await
        // below passes only on a login made by this setup.
        HpkUtils.mIsStartedLogin = false;
        HpkUtils.m_bIsLoggedIn = false;
        activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        await(() -> HpkUtils.m_bIsLoggedIn);
    }

    @Test
    public void loginGivesTheChannelUserAndCredential() throws Exception {
        String first = HpkUtils.m_UserID;
        // The channel user id is all digits, and the credential and user name add fixed prefixes
        // to it. For example, id 1001 gives "dml_uc_1001" and "player1001".
        assertTrue(first.matches("\\d+"));
        assertEquals("dml_uc_" + first, HpkUtils.GetHPKCredential());
        assertEquals("player" + first, HpkProxy.getInstance().getUser().getUserName());

        // The switch logs in again asynchronously. The wait also requires a different user id,
        // because the login flag may still be true from the first login.
        HpkUtils.SwitchAccount();
        await(() -> HpkUtils.m_bIsLoggedIn && !HpkUtils.m_UserID.equals(first));
        assertEquals("dml_uc_" + HpkUtils.m_UserID, HpkUtils.GetHPKCredential());
    }

    @Test
    public void anAccountSwitchCoversTheGameUntilTheNewUserArrives() throws Exception {
        String first = HpkUtils.m_UserID;
        // With the servers down the new login cannot finish, so the full-screen cover should stay
        // up long enough to be seen.
        StubServers.stop();
        UCGameSdk.defaultSdk().requestAccountSwitch();
        // A fixed ten rounds of idle plus 20 ms sleep, rather than await, because the dialog is
        // expected to appear while the login stays stuck.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(fullScreenDialogShown());
        StubServers.start();
        // Once the servers are back, the login completes, and the cover must go away after the new
        // user id is set.
        await(() -> !HpkUtils.m_UserID.equals(first));
        await(() -> !fullScreenDialogShown());
    }

    /**
     * Only a FullScreenDialog among the activity's support fragments counts; a dialog shown
     * outside the fragment manager would not be found.
     */
    private boolean fullScreenDialogShown() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FullScreenDialog) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aGameActivityCreatedAgainHearsTheChannel() throws Exception {
        // A second activity is created and destroyed, then setup runs again with a fresh activity.
        // The login must therefore still work for an activity created after another one was torn
        // down.
        Robolectric.buildActivity(MainActivity.class, new Intent()).setup().destroy();
        startAndLogIn();
    }

    @Test
    public void aSessionTheServerRejectsEndsInANewLogin() throws Exception {
        String first = HpkUtils.m_UserID;
        // A session id the server rejects must trigger a fresh login, so the user id changes and
        // the login flag ends true.
        ShopLogin.getInstance().doQueryUserInfoTask("3380", "0", "not-a-session");
        await(() -> !HpkUtils.m_UserID.equals(first));
        assertTrue(HpkUtils.m_bIsLoggedIn);
    }

    /**
     * Builds the role bundle keys the game passes to setPlayerExtData. The assertions below show
     * how these keys map onto the channel's role fields.
     */
    private static Bundle role(String name) {
        Bundle role = new Bundle();
        role.putString("roleId", "r-1");
        role.putString("roleName", name);
        role.putInt("roleLevel", 12);
        role.putLong("roleCreateTime", 1700000000L);
        role.putInt("serverId", 3);
        role.putString("serverName", "Dragon Vale");
        return role;
    }

    @Test
    public void roleDataReachesTheChannelOnlyWhileLoggedIn() throws Exception {
        HpkUtils.setPlayerExtData(role("Ayla"));
        ShadowLooper.idleMainLooper();
        // The mapping: the int roleLevel 12 arrives as the long 12, roleCreateTime becomes
        // roleCTime, the int serverId 3 becomes the string "3" under zoneId, and serverName
        // becomes zoneName.
        SDKParams sent = UCGameSdk.defaultSdk().getRoleData();
        assertEquals("Ayla", sent.get("roleName"));
        assertEquals(12L, sent.get("roleLevel"));
        assertEquals(1700000000L, sent.get("roleCTime"));
        assertEquals("3", sent.get("zoneId"));
        assertEquals("Dragon Vale", sent.get("zoneName"));

        // Stopping the servers keeps the switch from logging back in, so the second role is sent
        // while logged out and the channel must still hold "Ayla".
        StubServers.stop();
        HpkUtils.SwitchAccount();
        ShadowLooper.idleMainLooper();
        HpkUtils.setPlayerExtData(role("Bram"));
        ShadowLooper.idleMainLooper();
        assertEquals("Ayla", UCGameSdk.defaultSdk().getRoleData().get("roleName"));
        StubServers.start();
        // Waits for the login to recover after the restart, so the test ends in the logged-in
        // state.
        await(() -> HpkUtils.m_bIsLoggedIn);
    }

    @Test
    public void exitThroughTheChannelClosesTheGame() throws Exception {
        HpkUtils.shopExit();
        // The activity's finish shows up only after the main looper has run.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theConfigurationComesFromTheResources() {
        // These values come from the app's resources for this build, so the expectations change
        // whenever that configuration changes.
        assertEquals("uc", HpkUtils.getShopName());
        assertEquals("china", HpkUtils.getMarket());
        assertEquals("8.3.2", HpkUtils.getVersionWithoutLetter());
        assertEquals("3380", HpkUtils.getPID());
        assertTrue(HpkUtils.getUseAgeAppropriate());
        assertTrue(HpkUtils.isChinaMarket());
        assertFalse(HpkUtils.isGLShop() || HpkUtils.isGoogleBilling() || HpkUtils.isHuaweiStore() || HpkUtils.isBilibiliStore());
    }

    @Test
    public void storesAreClassifiedByNameMarketAndVersion() {
        // The shop info is the object the HpkUtils classifiers read, so each setter below changes
        // their answers immediately.
        ShopInfo shop = HpkProxy.getInstance().getShopInfo();
        shop.setName("huawei");
        // Version "5.2.1" with the market from the resources counts as the China V5 store and not
        // V6. "4.0" counts as the Western V4 store before the market is changed.
        shop.setVersion("5.2.1");
        assertTrue(HpkUtils.isHuaweiChinaStoreV5());
        assertFalse(HpkUtils.isHuaweiChinaStoreV6() || HpkUtils.IsHuaweiWesternStoreV4());
        shop.setVersion("4.0");
        assertTrue(HpkUtils.IsHuaweiWesternStoreV4());
        // With the market set to "western", the China store check fails and the Western one passes
        // for the same name.
        shop.setMarket("western");
        assertFalse(HpkUtils.isHuaweiChinaStore());
        assertTrue(HpkUtils.isHuaweiWesternStore());
        // The name "base" makes isChinaMarket true even though the market field still says
        // "western".
        shop.setName("base");
        assertTrue("a base shop counts as China", HpkUtils.isChinaMarket());
        shop.setName("googleplay");
        assertTrue(HpkUtils.isGoogleBilling());
        // With the same store name, the version "API-V3" switches the billing check off.
        shop.setVersion("API-V3");
        assertFalse(HpkUtils.isGoogleBilling());
        shop.setName("taptap");
        assertTrue(HpkUtils.isGLShop());
        // The name comparison is case-sensitive: "taptap" counts as a GL shop, "TapTap" does not.
        shop.setName("TapTap");
        assertFalse(HpkUtils.isGLShop());
        // Letters are stripped from the game version, so "v2.0b" gives "2.0".
        HpkProxy.getInstance().getGameInfo().setVersion("v2.0b");
        assertEquals("2.0", HpkUtils.getVersionWithoutLetter());
    }

    @Test
    public void theAgeIconOpensTheAgeNotice() {
        // Removing first gives a known starting point. Adding twice must still leave exactly one
        // icon in the frame layout.
        HpkUtils.removeAgeAppropriateIcon();
        HpkUtils.addAgeAppropriateIcon();
        HpkUtils.addAgeAppropriateIcon();
        ShadowLooper.idleMainLooper();
        int icons = 0;
        // Counts the frame layout's children that are the very same view object as the age icon.
        for (int i = 0; i < activity.GetFrameLayout().getChildCount(); i++) {
            icons += activity.GetFrameLayout().getChildAt(i) == HpkUtils.getImageAgeAppropriate() ? 1 : 0;
        }
        assertEquals(1, icons);

        // Clicking the icon opens the notice dialog. Its close button hides the dialog at once,
        // with no looper idle needed.
        HpkUtils.getImageAgeAppropriate().performClick();
        ShadowLooper.idleMainLooper();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof AgeAppropriageDialog && notice.isShowing());
        notice.findViewById(R.id.age_appropriate_close).performClick();
        assertFalse(notice.isShowing());

        // The notice can also be opened directly, and the back button dismisses it.
        HpkUtils.ShowAgeAppropriatePopup();
        ShadowLooper.idleMainLooper();
        Dialog again = ShadowDialog.getLatestDialog();
        again.onBackPressed();
        assertFalse(again.isShowing());
        // setMainTitle and setMainInfo return the dialog, so they chain, and they fill the title
        // and info text views.
        AgeAppropriageDialog titled = AgeAppropriageDialog.createDialog(activity).setMainTitle("Ages 12+").setMainInfo("Rated for 12 and over");
        assertEquals("Ages 12+", ((TextView) titled.findViewById(R.id.title_age_appropriate_textView)).getText().toString());
        assertEquals("Rated for 12 and over", ((TextView) titled.findViewById(R.id.age_appropriate_tvInfo)).getText().toString());

        HpkUtils.removeAgeAppropriateIcon();
        ShadowLooper.idleMainLooper();
        // After the looper runs, removal must leave the icon view with no parent.
        assertEquals(null, HpkUtils.getImageAgeAppropriate().getParent());
    }

    /**
     * Opens the deletion dialog for player "p-42" and returns the latest dialog, which is expected
     * to be that one.
     */
    private static Dialog openDeletion() {
        HpkUtils.ShowDeletionAccount("p-42");
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Fills both fields, presses send and returns the message text as it stands right after the
     * click.
     */
    private static String send(Dialog dialog, String phone, String reason) {
        ((EditText) dialog.findViewById(R.id.etHpkDeletionPhoneNumber)).setText(phone);
        ((EditText) dialog.findViewById(R.id.etHpkDeletionReason)).setText(reason);
        dialog.findViewById(R.id.btnHpkDeletionSend).performClick();
        return ((TextView) dialog.findViewById(R.id.tvHpkDeletionMsg)).getText().toString();
    }

    @Test
    public void accountDeletionChecksTheInputAndSendsOnceADay() throws Exception {
        // Robolectric's clock starts at the epoch, within a day of a send that never happened.
        ShadowSystemClock.advanceBy(Duration.ofDays(1000));
        // Before sending, the phone and reason input is checked.
        Dialog dialog = openDeletion();
        String inputError = activity.getString(R.string.hpk_cancel_msg_err_input);
        // A 7-digit number, a 16-digit number and an empty reason each give the input error. The
        // 11-digit number with a reason is accepted.
        assertEquals(inputError, send(dialog, "1234567", "moving away"));
        assertEquals(inputError, send(dialog, "1234567890123456", "moving away"));
        assertEquals(inputError, send(dialog, "13800138000", ""));
        // The list size before sending gives the index of this request in the stubs' recorded
        // deletions, even if earlier tests added entries.
        int before = StubServers.deletions.size();
        send(dialog, "13800138000", "moving away");
        awaitSent(dialog);
        Map<String, String> request = StubServers.deletions.get(before);
        assertEquals("13800138000", request.get("phone_number"));
        assertEquals("moving away", request.get("reason"));
        assertEquals("p-42", request.get("player_id"));

        // A second send right after a success gives the limit error. Advancing the clock by 24
        // hours plus one second lifts the limit.
        assertEquals(activity.getString(R.string.hpk_cancel_msg_err_limit), send(openDeletion(), "13800138000", "again"));
        ShadowSystemClock.advanceBy(Duration.ofHours(24).plusSeconds(1));
        // With the servers down, the send fails. The test waits for the send button to be
        // activated again and expects the message to stay empty.
        StubServers.stop();
        Dialog offline = openDeletion();
        send(offline, "13800138000", "again");
        await(() -> offline.findViewById(R.id.btnHpkDeletionSend).isActivated());
        assertEquals("no success shown for a lost request", "", message(offline));
        StubServers.start();
        // A retry with the servers back must succeed, so a failed send does not use up the day's
        // one allowed send.
        Dialog retry = openDeletion();
        send(retry, "13800138000", "again");
        awaitSent(retry);
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tvHpkDeletionMsg)).getText().toString();
    }

    /**
     * Waits until the dialog shows the success string from the resources.
     */
    private void awaitSent(Dialog dialog) throws InterruptedException {
        await(() -> activity.getString(R.string.hpk_cancel_msg_err_ok).equals(message(dialog)));
    }

    @Test
    public void portalQueriesReadTheChannelsSwitches() throws Exception {
        // The redirect switch and link are read from the portal. With the servers down, the switch
        // reads false and the link is the empty string.
        assertTrue(HpkUtils.getIsSupportRedirection());
        assertEquals("https://app-gold.portal.example/redirect/uc.html", HpkUtils.getRedirectLink());
        assertFalse(HpkUtils.getLoginOpenId());
        StubServers.stop();
        assertFalse(HpkUtils.getIsSupportRedirection());
        assertEquals("", HpkUtils.getRedirectLink());
        StubServers.start();
    }
}
