/*
 * Tests the popups web view through PopUpsBridgeClass's static entry points, against a
 * MainActivity built before each test. ShadowPopUpsBridgeClass records the bridge's outgoing calls
 * in its told list as strings such as "state n". The web view client callbacks are fired by hand
 * through Robolectric's shadow, because no page really loads. Main-looper idles let posted work
 * run before each check. The last test drives PlatformAndroid and SocialLib against StubServers
 * and the stub files on disk.
 */
package com.solsatra.popupslib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solsatra.GLSocialLib.PlatformAndroid;
import com.solsatra.GLSocialLib.SocialLib;
import com.solsatra.android.ANMP.GloftDLCN.MainActivity;
import com.solsatra.stubs.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

/** The engine's popups web view, and the social library's hooks. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPopUpsBridgeClass.class)
public class PopUpsTest {
    private MainActivity game;

    @Before
    public void launch() {
        game = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // Cleared after launch, so messages sent during setup do not affect the last-entry checks.
        ShadowPopUpsBridgeClass.told.clear();
    }

    private static WebView popup() {
        // The popup's layout is the last child of the parent layout, and the WebView is that
        // layout's first child. The casts throw if the structure differs.
        ViewGroup layout = (ViewGroup) PopUpsManager.GetInstance().GetParentLayout();
        ViewGroup popupLayout = (ViewGroup) layout.getChildAt(layout.getChildCount() - 1);
        return (WebView) popupLayout.getChildAt(0);
    }

    @Test
    public void thePopupLoadsShowsAndClosesOnNavigation() {
        assertTrue(PopUpsBridgeClass.InitPopUps());
        // Only the third argument, 400, is checked later, as the layout width.
        PopUpsBridgeClass.SetPopUpsViewSize(10, 20, 400, 300);
        // 0 is expected here, unlike the error codes returned in showingNeedsAViewAndItsSize.
        assertEquals(0, PopUpsBridgeClass.ShowPopUpsView("https://app-gold.portal.example/policy/1_terms_of_use.html"));
        // The view is only reachable after the main looper has run.
        ShadowLooper.idleMainLooper();
        WebView web = popup();
        assertEquals(game.GetFrameLayout(), ((View) web.getParent()).getParent());
        assertEquals("https://app-gold.portal.example/policy/1_terms_of_use.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(400, web.getLayoutParams().width);
        // The view stays GONE until onPageFinished is called.
        assertEquals(View.GONE, web.getVisibility());

        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(PopUpsManager.ViewState.E_VS_VISIBLE.getValue(), PopUpsBridgeClass.PopUpsViewState());

        PopUpsBridgeClass.SetBackgroundColor(10, 20, 30, 40);
        // Alpha is the last argument of SetBackgroundColor but the first of Color.argb, so (10,
        // 20, 30, 40) becomes argb(40, 10, 20, 30).
        assertEquals(Color.argb(40, 10, 20, 30), shadowOf(web).getBackgroundColor());
        PopUpsBridgeClass.CallJavascript("redir('x')");
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:redir('x')", shadowOf(web).getLastLoadedUrl());
        Locale locale = Locale.getDefault();
        // Under a German default locale, formatting could write 0,500000. The expected 0.500000
        // checks that the number is formatted independently of the locale. The finally restores
        // the JVM-wide default even if the check fails.
        Locale.setDefault(Locale.GERMANY);
        try {
            PopUpsBridgeClass.OnControllerEvent(3, 0.5);
            ShadowLooper.idleMainLooper();
            assertEquals("javascript:onControllerEvent(3, 0.500000)", shadowOf(web).getLastLoadedUrl());
        } finally {
            Locale.setDefault(locale);
        }
        PopUpsManager.GetInstance().ShowProgressDialogue("Loading", true);
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());

        // A "play:" URL is consumed (true) and sends two messages: tracking first, then the
        // invisible state. That is why the last two told entries are checked in that order.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "play:dragon_pack"));
        assertEquals("track play:dragon_pack", ShadowPopUpsBridgeClass.told.get(ShadowPopUpsBridgeClass.told.size() - 2));
        assertEquals("state " + PopUpsManager.ViewState.E_VS_INVISIBLE.getValue(),
                ShadowPopUpsBridgeClass.told.get(ShadowPopUpsBridgeClass.told.size() - 1));
        ShadowLooper.idleMainLooper();
        // The state the bridge reports switches to invisible only after the main looper runs.
        assertEquals(PopUpsManager.ViewState.E_VS_INVISIBLE.getValue(), PopUpsBridgeClass.PopUpsViewState());

        PopUpsBridgeClass.OpenBrowser("https://news.example/popup");
        // The URL becomes the data of the activity intent started from the game.
        assertEquals(Uri.parse("https://news.example/popup"), shadowOf(game).getNextStartedActivity().getData());
        PopUpsBridgeClass.DestroyPopUps();
        ShadowLooper.idleMainLooper();
        // After destroy and an idle, the state falls back to undefined.
        assertEquals(PopUpsManager.ViewState.E_VS_UNDEFINED.getValue(), PopUpsBridgeClass.PopUpsViewState());
    }

    @Test
    public void aPageThatFailsToLoadStaysHidden() {
        PopUpsBridgeClass.InitPopUps();
        PopUpsBridgeClass.SetPopUpsViewSize(10, 20, 400, 300);
        PopUpsBridgeClass.ShowPopUpsView("https://app-gold.portal.example/policy/none.html");
        ShadowLooper.idleMainLooper();
        WebView web = popup();
        // The error code -2 is passed as given. After an error, a later onPageFinished must
        // neither show the view nor report the visible state.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, web.getVisibility());
        assertFalse(ShadowPopUpsBridgeClass.told.contains("state " + PopUpsManager.ViewState.E_VS_VISIBLE.getValue()));
    }

    @Test
    public void showingNeedsAViewAndItsSize() {
        PopUpsBridgeClass.DestroyPopUps();
        ShadowLooper.idleMainLooper();
        PopUpsBridgeClass.InitBridgeLibrary(game, game.GetFrameLayout());
        // Rebinding and then destroying the manager leaves no web view, so showing fails.
        // InitPopUps creates one again, but because no size has been set the result is
        // E_UNDEFINED.
        PopUpsManager.GetInstance().OnDestroy();
        assertEquals("no view", PopUpsManager.PopUpsError.E_FAILED_TO_CREATE_WEBVIEW.getValue(),
                PopUpsBridgeClass.ShowPopUpsView("https://app-gold.portal.example/a.html"));
        PopUpsBridgeClass.InitPopUps();
        assertEquals("no size", PopUpsManager.PopUpsError.E_UNDEFINED.getValue(),
                PopUpsBridgeClass.ShowPopUpsView("https://app-gold.portal.example/a.html"));
    }

    @Test
    public void theSocialLibraryDownloadsFromTheServers() throws Exception {
        StubServers.start();
        byte[] page = PlatformAndroid.GetDataFromURL("https://app-gold.portal.example/policy/2_privacy_policy.html");
        // The bytes fetched must equal the stub file on disk, and a page the server lacks gives
        // null.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/host/www/policy/2_privacy_policy.html")), page);
        assertNull(PlatformAndroid.GetDataFromURL("https://app-gold.portal.example/policy/none.html"));
        // onActivityResult returns false, meaning the result is not consumed.
        assertTrue("results are not consumed", !SocialLib.onActivityResult(1, 2, null));
    }
}
