/*
 * Adds two plugin natives to the shared portal shadow, and each of them appends a string to a
 * public static list instead of running native code. The entries keep their call order and stay
 * until a test clears the list.
 */
package com.solsatra.android.ANMP.GloftDLCN;

import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.AndroidUtilsPlugin;
import com.solsatra.stubs.ShadowAndroidUtilsPlugin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** The engine stand-in's portal answer, plus a record of the portal calls the engine gets. */
@Implements(AndroidUtilsPlugin.class)
public class RecordingAndroidUtilsPlugin extends ShadowAndroidUtilsPlugin {
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void NativeClosePortalPage(String url) {
        // A call with url "u" records "close u".
        calls.add("close " + url);
    }

    @Implementation
    protected static void nativeAcceptPrivacyPolicy() {
        calls.add("accept");
    }
}
