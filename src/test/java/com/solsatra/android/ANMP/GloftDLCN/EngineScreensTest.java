/*
 * Drives the web screens, popups and share paths of a running MainActivity while StubServers
 * answers the game's network calls. RecordingAndroidUtilsPlugin records, as strings in its calls
 * list, each call the screens make back into the game. The tests invoke the installed
 * WebViewClient callbacks themselves and then idle the main looper so that posted work runs.
 */
package com.solsatra.android.ANMP.GloftDLCN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.CustomProgressDialog;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.HpkUtils;
import com.solsatra.stubs.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/** The screens the engine opens on the running game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land", shadows = RecordingAndroidUtilsPlugin.class)
public class EngineScreensTest {
    private MainActivity activity;
    private RelativeLayout frame;

    @Before
    public void launch() throws Exception {
        // The servers start before the activity so that the portal URL the loop below waits for
        // can be fetched.
        StubServers.start();
        // Reset to the text "null", which the loop below treats as not yet fetched.
        HpkUtils.m_portalUrl = "null";
        activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        frame = activity.GetFrameLayout();
        // Waits at most 100 rounds of 25 ms, about 2.5 s, idling the main looper each round so
        // results posted to it are delivered; if the URL never changes, the loop simply ends.
        for (int i = 0; i < 100 && HpkUtils.m_portalUrl.equals("null"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // Cleared after start-up so index 0 in each test holds that test's first recorded call.
        RecordingAndroidUtilsPlugin.calls.clear();
    }

    private static WebViewClient client(WebView view) {
        return shadowOf(view).getWebViewClient();
    }

    @Test
    public void theNoticeBoardShowsTheNoticesAndClosesOnItsLinks() {
        NoticeBoard board = new NoticeBoard(activity, frame);
        // The second argument shows up as playerLevel in the URL; a third argument of 3 loads the
        // index page and 0 loads the NoNotice page.
        board.Init(1, 12, 3);
        ShadowLooper.idleMainLooper();
        WebView web = NoticeBoard.mWebView;
        assertEquals("beneath the game until loaded", web, frame.getChildAt(0));
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://app-gold.portal.example/3380/public/notice/index.html#webChannel=uc&webHeight="));
        assertTrue(url, url.endsWith("&playerLevel=12&clientID=YOUR_CLIENT_ID&sdkVersion=35"));

        client(web).onPageFinished(web, url);
        ShadowLooper.idleMainLooper();
        // Once onPageFinished has run, the WebView becomes the last, topmost child of the frame.
        assertEquals(web, frame.getChildAt(frame.getChildCount() - 1));
        assertTrue(NoticeBoard.gIsLoadfinish);

        // Portal pages load in the same WebView. A link: URL instead opens the rest of the URL as
        // a browser intent, removes the board and records "close" with the full URL.
        assertTrue(client(web).shouldOverrideUrlLoading(web, "https://app-gold.portal.example/3380/public/notice/2.html"));
        assertEquals("https://app-gold.portal.example/3380/public/notice/2.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(client(web).shouldOverrideUrlLoading(web, "link:https://news.example/event"));
        ShadowLooper.idleMainLooper();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("https://news.example/event"), browser.getData());
        assertEquals(-1, frame.indexOfChild(web));
        assertFalse(NoticeBoard.gIsRunning);
        assertEquals("close link:https://news.example/event", RecordingAndroidUtilsPlugin.calls.get(0));

        // The same board object is initialised again after closing, and its WebView is read again
        // from the static field.
        board.Init(1, 52, 0);
        ShadowLooper.idleMainLooper();
        url = shadowOf(NoticeBoard.mWebView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://app-gold.portal.example/3380/public/notice/NoNotice.html#webChannel=uc&webHeight="));
        assertTrue(url, url.endsWith("&playerLevel=52&clientID=YOUR_CLIENT_ID&sdkVersion=35"));
    }

    @Test
    public void thePolicyPageReportsAcceptanceAndClosesOnExit() {
        Policy policy = new Policy(activity, frame);
        // The type, title, link and accepted flag passed to Init come back in the URL fragment as
        // typePopup, titlePolicy, urlLink and acceptedPP.
        policy.Init(0, "privacy", "Privacy", "https://app-gold.portal.example/pp.html", false);
        ShadowLooper.idleMainLooper();
        WebView web = Policy.mWebView;
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://app-gold.portal.example/3380/public/policy/index.html#webHeight="));
        assertTrue(url, url.endsWith("&lang=en&titlePolicy=Privacy&typePopup=privacy&acceptedPP=false"
                + "&urlLink=https://app-gold.portal.example/pp.html&sdkVersion=35"));

        // accept: records "accept". exit: removes the page and records close but keeps the game
        // running, whereas deny: in the next test finishes the activity.
        client(web).shouldOverrideUrlLoading(web, "accept:privacy");
        assertEquals("accept", RecordingAndroidUtilsPlugin.calls.get(0));
        assertTrue(client(web).shouldOverrideUrlLoading(web, "exit:"));
        ShadowLooper.idleMainLooper();
        assertEquals(-1, frame.indexOfChild(web));
        assertEquals("close exit:", RecordingAndroidUtilsPlugin.calls.get(1));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void denyingThePolicyExitsTheGame() {
        new Policy(activity, frame).Init(1, "privacy", "Privacy", "pp", false);
        ShadowLooper.idleMainLooper();
        // The activity finishes only after the looper has run the work the deny: link posts.
        client(Policy.mWebView).shouldOverrideUrlLoading(Policy.mWebView, "deny:privacy");
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theNotSupportedPopupShowsUntilClosed() {
        MainActivity.ShowNoSupportPopup();
        ShadowLooper.idleMainLooper();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // The message is the two no_support strings joined by a newline, and the image is shown;
        // ShowCustomPopupWithoutOK below hides the image.
        assertEquals(activity.getString(R.string.no_support_msg1) + "\n" + activity.getString(R.string.no_support_msg2),
                ((TextView) popup.findViewById(R.id.textMessage)).getText().toString());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.imageView1).getVisibility());
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue("Back does not close it", popup.isShowing());
        MainActivity.CloseNoSupportPopup();
        assertFalse(popup.isShowing());

        MainActivity.ShowCustomPopupWithoutOK("Title", "Body", 0);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.imageView1).getVisibility());
    }

    @Test
    public void theQaToastShowsTitleAndMessage() {
        activity.showToast("AF Revision", "6.10.1.26520");
        // The toast uses a custom view whose title and message fields are filled separately.
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("AF Revision", ((TextView) toast.findViewById(R.id.data_downloader_toast_title)).getText().toString());
        assertEquals("6.10.1.26520", ((TextView) toast.findViewById(R.id.data_downloader_toast_message)).getText().toString());
    }

    @Test
    public void theProgressDialogShowsUntilHidden() {
        // The four-argument form fills cp_message; the two-argument form below fills cp_title.
        CustomProgressDialog.getInstance().showProgress(activity, "Loading", "Please wait", false);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("Please wait", ((TextView) progress.findViewById(R.id.cp_message)).getText().toString());
        progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue("not cancelable", progress.isShowing());
        CustomProgressDialog.getInstance().hideProgress();
        assertFalse(progress.isShowing());

        CustomProgressDialog.getInstance().showProgress(activity, "Saving");
        Dialog titleOnly = ShadowDialog.getLatestDialog();
        assertEquals("Saving", ((TextView) titleOnly.findViewById(R.id.cp_title)).getText().toString());
        CustomProgressDialog.getInstance().showProgress(activity, "Loading", "Please wait", false);
        assertFalse("a new dialog replaces it", titleOnly.isShowing());
        CustomProgressDialog.getInstance().hideProgress();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sharingUsesTheFileProviderAndTheInstalledApps() throws Exception {
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Share");
        packages.addActivityIfNotPresent(gallery);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("image/*");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(gallery, send);
        File shot = new File(SUtils.getSDFolder(), "shot.png");
        shot.createNewFile();
        activity.ShareNativeDialog("Look at my dragon", shot.getAbsolutePath());
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The screenshot is shared as a content URI under the app's FileProvider authority, with
        // the file under the sd_folder path because it lives in SUtils.getSDFolder.
        assertEquals("content://com.solsatra.android.ANMP.GloftDLCN.provider/sd_folder/shot.png",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // Both checks are false until the packages are installed. Version code 48214 of the first
        // package is accepted, while 48213 in the next test sends the user to its store page.
        assertFalse(activity.canShareWhatsApp("com.whatsapp") || activity.canShareViber("com.viber.voip"));
        packages.installPackage(app("com.whatsapp", 48214));
        packages.installPackage(app("com.viber.voip", 1));
        assertTrue(activity.canShareWhatsApp("com.whatsapp") && activity.canShareViber("com.viber.voip"));
        activity.shareWhatsApp("hi");
        assertEquals("com.whatsapp", shadowOf(activity).getNextStartedActivity().getPackage());

        assertFalse(activity.canShareSMS());
        // SMS sharing needs the telephony feature and sends an smsto: intent with the text in
        // sms_body.
        packages.setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        assertTrue(activity.canShareSMS());
        activity.shareSMS("join me");
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("smsto", sms.getData().getScheme());
        assertEquals("join me", sms.getStringExtra("sms_body"));
    }

    @Test
    public void anOldWhatsAppIsSentToItsStorePage() {
        shadowOf(activity.getPackageManager()).installPackage(app("com.whatsapp", 48213));
        activity.shareWhatsApp("hi");
        assertEquals(Uri.parse("market://details?id=com.whatsapp"), shadowOf(activity).getNextStartedActivity().getData());
    }

    /**
     * Builds an enabled package with the given version code, which is all the package checks above
     * need.
     */
    private static PackageInfo app(String name, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.enabled = true;
        return info;
    }
}
