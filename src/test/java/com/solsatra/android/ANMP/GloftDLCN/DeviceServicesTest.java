/*
 * Checks what the game reads from the device and what it keeps between calls, against a
 * MainActivity launched in an 854 by 480 dp landscape configuration. Each test gets a new activity
 * from launch. Tests that use files under SUtils.getSDFolder delete or rewrite them first, so
 * their results do not rest on an earlier run.
 */
package com.solsatra.android.ANMP.GloftDLCN;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Vibrator;

import androidx.core.view.DisplayCutoutCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solsatra.android.ANMP.GloftDLCN.GLUtils.CrashlyticsUtils;
import com.solsatra.android.ANMP.GloftDLCN.GLUtils.CutoutHelper;
import com.solsatra.android.ANMP.GloftDLCN.GLUtils.GPUInfo;
import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.InstallReferrerUtils;
import com.solsatra.android.ANMP.GloftDLCN.iab.utils.Encrypter;
import com.solsatra.android.ANMP.GloftDLCN.installer.utils.DataInputStreamCustom;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Base64;
import java.util.Collections;

/** What the engine asks of the device, the crash reports, the stored data and the referrer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land")
public class DeviceServicesTest {
    private MainActivity game;

    @Before
    public void launch() {
        // setup runs the activity through create, start and resume, so each test begins after the
        // game's start-up.
        game = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
    }

    @Test
    public void theSigningCertificateIsReportedInEachForm() throws Exception {
        KeyStore keys = KeyStore.getInstance("JKS");
        // The certificate comes from the JVM trust store named by javax.net.ssl.trustStore;
        // without that property the FileInputStream constructor throws a NullPointerException.
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, "changeit".toCharArray());
        }
        byte[] cert = keys.getCertificate("stub").getEncoded();
        PackageInfo info = game.getPackageManager().getPackageInfo(game.getPackageName(), 0);
        // Reinstalling the package with this signature makes the package manager report the known
        // certificate to SignatureChecker.
        info.signatures = new Signature[] { new Signature(cert) };
        shadowOf(game.getPackageManager()).installPackage(info);
        shadowOf(game.getPackageManager()).setInstallSourceInfo(game.getPackageName(), "com.uc.market", "com.uc.market");

        // Each selector gives one form: SHA-256 and MD5 digests as upper-case hex with no
        // separators, the DER bytes in unwrapped Base64 for SIG_PEM, the installer package for
        // SIG_INS, and "" for a selector it does not know, such as 9.
        assertEquals(fingerprint("SHA256", cert), SignatureChecker.getCertificate(game, SignatureChecker.SIG_SHA256));
        assertEquals(fingerprint("MD5", cert), SignatureChecker.getCertificate(game, SignatureChecker.SIG_MD5));
        assertEquals(Base64.getEncoder().encodeToString(cert), SignatureChecker.getCertificate(game, SignatureChecker.SIG_PEM));
        assertEquals("com.uc.market", SignatureChecker.getCertificate(game, SignatureChecker.SIG_INS));
        assertEquals("", SignatureChecker.getCertificate(game, 9));
    }

    /** The digest in upper-case hex. */
    private static String fingerprint(String algorithm, byte[] cert) throws Exception {
        StringBuilder out = new StringBuilder();
        for (byte b : MessageDigest.getInstance(algorithm).digest(cert)) {
            // %02X on a Byte prints its unsigned value, so byte -1 gives "FF" and 10 gives "0A";
            // an MD5 digest becomes 32 characters and a SHA-256 digest 64.
            out.append(String.format("%02X", b));
        }
        return out.toString();
    }

    @Test
    public void theDeviceAnswersTheEngine() {
        assertEquals(854, game.GetWindowWidth());
        assertEquals(480, game.GetWindowHeight());
        assertFalse(MainActivity.isMusicActive());
        assertFalse(CutoutHelper.DeviceHasCutout());
        assertEquals(0, CutoutHelper.CutoutSafeInset(0));
        assertArrayEquals(new int[] { 0, 0, 0, 0 }, CutoutHelper.GetBoundingRectangles());
        // The first Rect holds the safe insets, 80 on the right only; the list holds the notch at
        // x 774..854 and y 200..280 on the 854-wide display.
        CutoutHelper notch = new CutoutHelper(new DisplayCutoutCompat(new Rect(0, 0, 80, 0),
                Collections.singletonList(new Rect(774, 200, 854, 280))));
        // The viewport is half the window on each axis, so the 80 px right inset becomes 40 units
        // and the safe box ends at 427 - 40 = 387.
        notch.SetViewport(427, 240);
        assertEquals("the right inset in viewport units", new Rect(0, 0, 387, 240), notch.SafeBoundingBox(0, 0, 427, 240, true));
        assertFalse("an area over part of the notch", notch.IsSafe(700, 180, 800, 220, false));
        assertTrue(Vibration.Initialize());
        assertTrue(Vibration.IsSupported());
        assertFalse("needs amplitude control", Vibration.Start(new long[] { 100, 200 }, new int[] { 255, 0 }, "success"));
        // A named effect starts the device vibrator, which Stop then cancels.
        assertTrue(Vibration.Start("selection"));
        assertTrue(shadowOf(game.getSystemService(Vibrator.class)).isVibrating());
        Vibration.Stop();
        assertFalse(shadowOf(game.getSystemService(Vibrator.class)).isVibrating());
        // GPUInfo is expected to return the renderer name stored under gpuRenderShared in the
        // shared values.
        DataStorageWrapper.setSharedValue("gpuRenderShared", "Adreno (TM) 640");
        assertEquals("Adreno (TM) 640", new GPUInfo(game).getRender());
    }

    @Test
    public void crashReportsReachCrashlytics() {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        // Cleared so the checks below see only what this test records.
        crashlytics.keys.clear();
        crashlytics.exceptions.clear();
        // Reporting stays off until the CrashlyticsEnabled flag is set in the CrashlyticsPrefs
        // preferences.
        assertFalse(CrashlyticsUtils.IsEnabled());
        SUtils.setPreference("CrashlyticsEnabled", true, "CrashlyticsPrefs");
        assertTrue(CrashlyticsUtils.IsEnabled());
        CrashlyticsUtils.SetKeyString("stage", "arena");
        CrashlyticsUtils.SetKeyInt("level", 12);
        CrashlyticsUtils.SendLog("entered arena");
        CrashlyticsUtils.SetUserId("dml_uc_1");
        // Frames are separated by "////" and each has four fields: class, method, file and line.
        // Eight fields therefore give the two frames checked below.
        CrashlyticsUtils.LogCustomException("Arena////fight////Arena.cpp////42////Game////loop////Game.cpp////7");
        assertEquals("arena", crashlytics.keys.get("stage"));
        assertEquals(12, crashlytics.keys.get("level"));
        assertTrue(crashlytics.logs.contains("entered arena"));
        assertEquals("dml_uc_1", crashlytics.userId);
        StackTraceElement[] frames = crashlytics.exceptions.get(crashlytics.exceptions.size() - 1).getStackTrace();
        assertEquals(2, frames.length);
        assertEquals(new StackTraceElement("Arena", "fight", "Arena.cpp", 42), frames[0]);
        CrashlyticsUtils.SetCrashlyticsCollectionEnabled(false);
        assertFalse(crashlytics.collectionEnabled);
    }

    @Test
    public void sharedValuesLastAcrossRestarts() {
        DataStorageWrapper.setSharedValue("china_shared_credential", "dml_uc_5");
        // A second activity is built before the read, and the stored value is expected to outlast
        // it.
        Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        assertTrue(DataStorageWrapper.isSharedValue("china_shared_credential"));
        assertEquals("dml_uc_5", DataStorageWrapper.getSharedValue("china_shared_credential"));
        DataStorageWrapper.deleteSharedValue("china_shared_credential");
        assertNull(DataStorageWrapper.getSharedValue("china_shared_credential"));
    }

    @Test
    public void dlcTrackingReportsOnceADay() {
        File record = new File(SUtils.getSDFolder(), "DlcTime");
        // Deleting the DlcTime record first makes the run start with no record, whatever earlier
        // runs left behind.
        record.delete();
        assertFalse("no record yet", game.CheckDayToTrackingDLC());
        game.TrackingDLC("pack1", false);
        game.TrackingDLC("pack2", false);
        game.TrackingDLC("pack1", true);
        // The failed list reads "0" after a reset and gains names joined with "-". pack1 leaves
        // the list once it succeeds, so only pack2 remains, while the count includes all three
        // calls.
        assertEquals("0-pack2", game.GetFileNameTrackingFailed());
        assertEquals(3, game.GetTrackingDLCNumber());
        assertFalse("within the day", game.CheckDayToTrackingDLC());
        // Moving the shadow clock a full day ahead makes the check pass and resets both the count
        // and the failed list.
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        assertTrue(game.CheckDayToTrackingDLC());
        assertEquals(0, game.GetTrackingDLCNumber());
        assertEquals("0", game.GetFileNameTrackingFailed());
        SUtils.WriteFile(record.getPath(), "garbage");
        assertFalse("an unreadable record is rewritten", game.CheckDayToTrackingDLC());
        // The unreadable record is replaced by a decimal number followed by two zeros, separated
        // by slashes.
        assertTrue(SUtils.ReadFile(record.getPath()).matches("\\d+/0/0"));
    }

    @Test
    public void aChangedQaSettingKeepsTheOthers() throws Exception {
        File config = new File(SUtils.getSDFolder(), "qaTestingConfigs.txt");
        // The file holds KEY=value lines; changing one key must leave SERVER as it was.
        Files.write(config.toPath(), "OUTPUT_AF_REVISION=1\nSERVER=beta".getBytes(StandardCharsets.UTF_8));
        SUtils.setOverriddenSetting(config.getPath(), "OUTPUT_AF_REVISION", "2");
        assertEquals("2", SUtils.getOverriddenSetting(config.getPath(), "OUTPUT_AF_REVISION"));
        assertEquals("beta", SUtils.getOverriddenSetting(config.getPath(), "SERVER"));
        config.delete();
    }

    @Test
    public void resourcesAndStreamsReadWhatTheyHold() throws Exception {
        DataInputStreamCustom in = new DataInputStreamCustom(new ByteArrayInputStream(new byte[] { 1, 2, 3, 4, 5 }));
        // With a limit of 3, a read of 8 returns 3 and later reads return -2, not the -1 of end of
        // stream. resetPos clears the count without rewinding, so the next byte read is the
        // fourth, 4.
        in.setMax(3);
        byte[] buffer = new byte[8];
        assertEquals(3, in.read(buffer, 0, 8));
        assertEquals("at the limit", -2, in.read());
        assertEquals(-2, in.read(buffer, 0, 1));
        in.resetPos();
        assertEquals(4, in.read());

        Encrypter encrypter = Encrypter.getInstance();
        assertEquals("receipt-42", encrypter.Blob2String(encrypter.String2Blob("receipt-42")));
    }

    private static void installReferrer(Context app, String referrer) {
        new InstallReferrerReceiver().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", referrer));
    }

    @Test
    public void theInstallReferrerKeepsTheGameValueBeforeTheGameStarts() {
        SUtils.release(); // a new process, in which the game has not given SUtils its context
        Context app = RuntimeEnvironment.getApplication();
        // With no referrer received yet, and also with a null context, the referrer reads as
        // empty.
        assertEquals("", InstallReferrerUtils.getReferrer(app));
        assertEquals("", InstallReferrerUtils.getReferrer(null));
        // From a referrer of the form DMLReferrer:value:rest, only the value between the first and
        // second colon is kept, as referrerCPP in ReferrerPrefs. A later referrer of that form
        // replaces it, and one of another form leaves it unchanged.
        installReferrer(app, "DMLReferrer:launch_day_01:tail");
        assertEquals("launch_day_01", SUtils.getPreferenceString("referrerCPP", "ReferrerPrefs"));
        assertEquals("launch_day_01", InstallReferrerUtils.getReferrer(app));
        installReferrer(app, "DMLReferrer:winter_fest_22:x");
        assertEquals("winter_fest_22", InstallReferrerUtils.getReferrer(app));
        installReferrer(app, "utm_source=store");
        assertEquals("winter_fest_22", InstallReferrerUtils.getReferrer(app));
    }
}
