/*
 * Robolectric tests that start the stub servers and the game activity before each case, then check
 * four things: how IrisAssetsUtils picks its host, how it fetches an asset with and without a
 * known ETag, how IrisAssetDownloader saves data and ETag to files and reuses them, and how both
 * reachability checks track the servers being up or down. IrisAssetsUtils.mIrisUrl is static, and
 * each Initialize call replaces it, so the host cases are read right after each call.
 */
package com.solsatra.android.ANMP.GloftDLCN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.InternetChecker;
import com.solsatra.stubs.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Iris assets and reachability, as the engine asks for them. */
@RunWith(RobolectricTestRunner.class)
public class IrisAssetsTest {
    /**
     * The expected hosts include the port, so a URL without ":443" fails the equals checks below.
     */
    private static final String IRIS_BETA = "https://beta-iris.studio.example:443";
    private static final String IRIS_GOLD = "https://bob-iris.studio.example:443";

    @Before
    public void launch() throws Exception {
        // The servers start before the activity is built, so anything the activity requests during
        // setup meets the stubs.
        StubServers.start();
        Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
    }

    @Test
    public void theDataCentreChoosesTheIrisHost() {
        // With no shared choice stored, the host comes from the data-centre list that the stubbed
        // config server returns.
        IrisAssetsUtils.Initialize("YOUR_CLIENT_ID", false);
        assertEquals("the config server's data centres", IRIS_GOLD, IrisAssetsUtils.mIrisUrl);
        // A value stored under the game name plus "_SELECTED_DC" overrides the config server. It
        // is deleted before the offline case, so that expectation rests only on the offline
        // fallback.
        DataSharing.setSharedValue(SUtils.getGameName() + "_SELECTED_DC", "bob~beta");
        IrisAssetsUtils.Initialize("YOUR_CLIENT_ID", false);
        assertEquals("the shared choice", IRIS_BETA, IrisAssetsUtils.mIrisUrl);
        DataSharing.deleteSharedValue(SUtils.getGameName() + "_SELECTED_DC");
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the active network as a disconnected Wi-Fi connection, so the next Initialize runs
        // as if the device were offline.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        IrisAssetsUtils.Initialize("YOUR_CLIENT_ID", false);
        assertEquals("offline falls back to mdc", IRIS_BETA, IrisAssetsUtils.mIrisUrl);
    }

    @Test
    public void assetsComeWithTheirEtagAndADownloaderKeepsThem() throws Exception {
        IrisAssetsUtils.Initialize("YOUR_CLIENT_ID", false);
        // The expected body is read straight from the stub server's file, relative to the
        // directory the tests run in.
        String news = new String(Files.readAllBytes(Paths.get("stubs/host/www/assets/news")), StandardCharsets.UTF_8);
        assertEquals(news, IrisAssetsUtils.DownloadData("news"));
        String etag = IrisAssetsUtils.DownloadEtag("news");
        // Only the length of the ETag is pinned here. Its value is reused below for the
        // conditional fetches and for the saved-file check.
        assertEquals(32, etag.length());
        // A different ETag returns the full body. The matching ETag returns null, which is how an
        // unchanged asset reaches callers.
        assertEquals("another ETag downloads", news, IrisAssetsUtils.DownloadData("news", "old-etag"));
        assertNull("the same ETag fetches nothing", IrisAssetsUtils.DownloadData("news", etag));

        IrisAssetDownloader downloader = new IrisAssetDownloader("news", "news.json", "iris");
        // Per the checks below, the ETag is saved under the app's data directory, named from the
        // asset name. The data is saved under the SD folder, in the "iris" subfolder, as
        // "news.json", from the downloader's second and third arguments.
        File savedEtag = new File("/data/data/com.solsatra.android.ANMP.GloftDLCN/news_saved.etag");
        File savedNews = new File(SUtils.getSDFolder(), "iris/news.json");
        try {
            downloader.CheckForUpdateThenDownload();
            assertTrue(downloader.HasData());
            assertEquals(news, downloader.GetData());
            assertEquals(news, new String(Files.readAllBytes(savedNews.toPath()), StandardCharsets.UTF_8));
            assertEquals(etag, new String(Files.readAllBytes(savedEtag.toPath()), StandardCharsets.UTF_8));
            // The second run sends the saved ETag, so the server returns nothing and GetData must
            // fall back to the saved file.
            downloader.CheckForUpdateThenDownload();
            assertEquals("an unchanged asset comes from the saved file", news, downloader.GetData());
            assertEquals(news, new String(Files.readAllBytes(savedNews.toPath()), StandardCharsets.UTF_8));
        } finally {
            // Only the ETag file is removed, so a later run starts without a saved ETag and
            // downloads the asset again.
            savedEtag.delete();
        }
    }

    @Test
    public void reachabilityIsCheckedAnewEachTime() {
        // While the stubs run, both a path on the portal host and the bare host must count as
        // reachable.
        assertTrue(InternetChecker.canReach("https://app-gold.portal.example/policy/1_terms_of_use.html"));
        assertTrue(IrisAssetsUtils.canReach("https://app-gold.portal.example/"));
        // With the servers stopped, both checks must turn false, which shows that neither check
        // reuses an earlier answer.
        StubServers.stop();
        try {
            assertFalse(InternetChecker.canReach("https://app-gold.portal.example/"));
            assertFalse(IrisAssetsUtils.canReach("https://app-gold.portal.example/"));
        } finally {
            try {
                // Restarted in finally so later tests find the servers up. A start failure is
                // rethrown unchecked because this test method declares no checked exceptions.
                StubServers.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
