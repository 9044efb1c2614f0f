/*
 * Drives in-app purchases against the stub servers. Before each test the billing singleton is
 * cleared, a MainActivity is started and the test waits until login is flagged. A test then sets
 * InAppBilling.mExtraData, requests a transaction, and polls HPKHelper's static fields for the
 * outcome. ShadowHPKHelper intercepts finishBuyItem, so created orders land in its bought list
 * instead of reaching the engine. Private fields are read and reset by reflection, and pending
 * records are read straight from preferences.
 */
package com.solsatra.android.ANMP.GloftDLCN.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftDLCN.MainActivity;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.HpkUtils;
import com.solsatra.android.hpk.HpkProxy;
import com.solsatra.android.hpk.pay.HpkPayResult;
import com.solsatra.stubs.StubServers;

import cn.uc.gamesdk.UCGameSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** A purchase the engine requests, through the UC layer, and its pending record. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHPKHelper.class)
public class PurchaseTest {

    /**
     * Polls up to 200 times with 25 ms sleeps, about five seconds, idling the main looper each
     * round so posted callbacks run. The final check fails the test if the condition is still
     * false.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /**
     * Reads the private static m_sCurrentTransaction by reflection. It returns null if no
     * transaction has been set, and the getters the callers chain onto it would then throw
     * NullPointerException.
     */
    static TransactionInfo current() throws Exception {
        Field field = HPKHelper.class.getDeclaredField("m_sCurrentTransaction");
        field.setAccessible(true);
        return (TransactionInfo) field.get(null);
    }

    private static String pendingRecord() {
        // The key is the credential from HpkUtils.GetHPKCredential() joined with
        // "_PendingTransaction", so a record is only found under the same credential.
        return SUtils.getPreferenceString(HpkUtils.GetHPKCredential() + "_PendingTransaction", "", "PendingTransaction");
    }

    /** The engine's request: the order the game server made, then the transaction. */
    private static void buy(String orderId, String entryId) {
        // The JSON is built by plain concatenation, so ids must hold no quotes. For example,
        // buy("ord-1", "gem") yields {"order_id":"ord-1","entry_id":"gem","pack_id":"pack-1"}.
        InAppBilling.mExtraData = "{\"order_id\":\"" + orderId + "\",\"entry_id\":\"" + entryId + "\",\"pack_id\":\"pack-1\"}";
        InAppBilling.getInstance().getIABTransaction().requestTransaction(entryId);
    }

    /** A new process: the billing starts anew with the game activity, and logs in. */
    @Before
    public void startAndLogIn() throws Exception {
        // Nulls the private sInstance singleton, so this test does not reuse the previous test's
        // billing object.
        Field billing = InAppBilling.class.getDeclaredField("sInstance");
        billing.setAccessible(true);
        billing.set(null, null);
        StubServers.start();
        // Both login flags are reset, so the activity's start logs in again and the await below
        // sees this login rather than a stale one.
        HpkUtils.mIsStartedLogin = false;
        HpkUtils.m_bIsLoggedIn = false;
        Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        await(() -> HpkUtils.m_bIsLoggedIn);
        // Cleared after login, so later awaits on mHpkPayResult and bought see only the results of
        // this test's purchase.
        HPKHelper.mHpkPayResult = null;
        ShadowHPKHelper.bought.clear();
    }

    @Test
    public void anUnpaidPurchaseStaysPending() throws Exception {
        buy("ord-1001", "gem_pack_330");
        await(() -> HPKHelper.mHpkPayResult != null);
        assertEquals("Payment failed", HPKHelper.mHpkPayResult.getErrorMessage());
        assertEquals(HPKHelper.TS_ERROR_PENDING, current().getResult());
        assertEquals("PENDING_TRANSACTION", current().getMessage());
        assertEquals("gem_pack_330", current().getId());
        // These are the parameters the UC SDK received. The amount 30 matches gem_pack_330's
        // catalogue price checked in theCatalogueGivesEachItemItsPreferredBilling. Only the sign's
        // length, 32, is checked.
        assertEquals("30", UCGameSdk.defaultSdk().getPayParams().get("amount"));
        assertEquals("ord-1001", UCGameSdk.defaultSdk().getPayParams().get("cpOrderId"));
        assertEquals(HpkUtils.m_UserID, UCGameSdk.defaultSdk().getPayParams().get("accountId"));
        assertEquals(32, ((String) UCGameSdk.defaultSdk().getPayParams().get("sign")).length());
        assertTrue(pendingRecord().contains("ord-1001"));
    }

    @Test
    public void aCreatedOrderIsHandedToTheEngineAsPending() throws Exception {
        // The test expects payNextOrder to affect only the following order: ord-1002 is created,
        // while ord-1005 afterwards fails as unpaid.
        UCGameSdk.defaultSdk().payNextOrder();
        buy("ord-1002", "gem_pack_60");
        await(() -> !ShadowHPKHelper.bought.isEmpty());
        // The format follows ShadowHPKHelper: response code, notifyId, uid. A created order is
        // still handed over with the pending code, and mHpkPayResult stays null.
        assertEquals(HPKHelper.TS_ERROR_PENDING + " ord-1002 " + HpkUtils.m_UserID, ShadowHPKHelper.bought.get(0));
        assertNull(HPKHelper.mHpkPayResult);

        buy("ord-1005", "gem_pack_60");
        await(() -> HPKHelper.mHpkPayResult != null);
        assertEquals("an unpaid order that follows still fails", "Payment failed", HPKHelper.mHpkPayResult.getErrorMessage());
        assertEquals("PENDING_TRANSACTION", current().getMessage());
        assertTrue(pendingRecord().contains("ord-1005"));
    }

    @Test
    public void anOrderWithoutIdFails() throws Exception {
        buy("", "gem_pack_60");
        await(() -> HPKHelper.mHpkPayResult != null);
        // An empty order_id gets its own error message.
        assertEquals("Order ID is empty", HPKHelper.mHpkPayResult.getErrorMessage());
    }

    @Test
    public void aPendingTransactionIsReportedAgainAndCanBeDeleted() throws Exception {
        buy("ord-1003", "gem_pack_60");
        await(() -> HPKHelper.mHpkPayResult != null);
        HPKHelper.mHpkPayResult = null;
        // mExtraData is cleared, so the transaction reported next must come from the stored record
        // and not from the last request.
        InAppBilling.mExtraData = null;

        PendingTransaction.setShouldRunThread(true);
        HPKHelper.reloadPendingTransaction();
        // Waits until the record's temp list holds no quoted entry while ord-1003 is still stored,
        // which is the sign that the reload has processed it.
        await(() -> !pendingRecord().contains("\"temp\":{\"list\":[\"") && pendingRecord().contains("ord-1003"));
        TransactionInfo reported = current();
        assertEquals("ord-1003", reported.getPurchaseId());
        assertEquals("PENDING_TRANSACTION", reported.getMessage());
        // Turns the thread flag back off so later steps and tests do not report again.
        PendingTransaction.setShouldRunThread(false);

        HPKHelper.deletePendingTransaction("ord-1003");
        // Deleting by order id removes that order from the stored record at once, with no waiting.
        assertTrue(!pendingRecord().contains("ord-1003"));
    }

    @Test
    public void aPendingRecordOlderThanTwelveHoursIsDropped() throws Exception {
        buy("ord-1004", "gem_pack_60");
        await(() -> pendingRecord().contains("ord-1004"));
        // Advancing the shadow clock by 12 h 1 min puts the record one minute past twelve hours
        // old.
        ShadowSystemClock.advanceBy(Duration.ofHours(12).plusMinutes(1));
        PendingTransaction.setShouldRunThread(false);
        HPKHelper.reloadPendingTransaction();
        // join waits up to five seconds and returns silently on timeout, so the assertion below
        // decides.
        PendingTransaction.m_sPendingTransactionThread.join(5000);
        assertTrue(!pendingRecord().contains("ord-1004"));
    }

    @Test
    public void theCatalogueGivesEachItemItsPreferredBilling() {
        ServerInfo info = new ServerInfo();
        info.getUpdateProfileInfo();
        // These asserts fix the expected catalogue: three items, gem_pack_330 billed by uc at
        // price 30 and named "330 Gems", and monthly_card a subscription.
        assertEquals(3, info.getTotalItems());
        assertTrue(info.searchForDefaultBillingMethod("gem_pack_330"));
        assertEquals("uc", info.getBillingType());
        assertEquals("30", info.getBillingAttribute("gem_pack_330", "price"));
        assertEquals("330 Gems", info.getItemAttribute("gem_pack_330", "name"));
        // An item missing from the catalogue gives null rather than throwing.
        assertNull("an unknown item asks the engine", info.getItemAttribute("no_such_item", "name"));
        assertEquals("subscription", info.getItemType("monthly_card"));
    }

    @Test
    public void eachStoreRecognisesItsOwnCancelMessage() throws Exception {
        buy("ord-1005", "gem_pack_60");
        await(() -> HPKHelper.mHpkPayResult != null);
        HPKHelper helper = HPKHelper.getInstance();
        // Each shop name reads failure messages differently. uc treats "Payment Failed by user" as
        // a cancel (TS_ERROR_FAIL). oppo keeps that message pending and fails only on "user
        // cancel". lenovo fails on any message. samsung keeps "cancel" pending.
        helper.mPayListener.onPurchaseFail(new HpkPayResult("Payment Failed by user"));
        assertEquals("uc cancels on Payment Failed", HPKHelper.TS_ERROR_FAIL, current().getResult());
        HpkProxy.getInstance().getShopInfo().setName("oppo");
        helper.mPayListener.onPurchaseFail(new HpkPayResult("Payment Failed by user"));
        assertEquals(HPKHelper.TS_ERROR_PENDING, current().getResult());
        helper.mPayListener.onPurchaseFail(new HpkPayResult("user cancel"));
        assertEquals(HPKHelper.TS_ERROR_FAIL, current().getResult());
        HpkProxy.getInstance().getShopInfo().setName("lenovo");
        helper.mPayListener.onPurchaseFail(new HpkPayResult("anything"));
        assertEquals(HPKHelper.TS_ERROR_FAIL, current().getResult());
        HpkProxy.getInstance().getShopInfo().setName("samsung");
        helper.mPayListener.onPurchaseFail(new HpkPayResult("cancel"));
        assertEquals(HPKHelper.TS_ERROR_PENDING, current().getResult());
        // The shop name is set on the shared HpkProxy instance, so it is put back to "uc" for
        // later tests.
        HpkProxy.getInstance().getShopInfo().setName("uc");
    }
}
