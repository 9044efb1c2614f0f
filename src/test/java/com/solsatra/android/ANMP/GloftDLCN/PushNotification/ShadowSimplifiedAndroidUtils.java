/*
 * Replaces the two push-tracking natives so that each call appends a line to a shared static list,
 * which a test can read in call order.
 */
package com.solsatra.android.ANMP.GloftDLCN.PushNotification;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Records the push tracking the engine gets. */
@Implements(SimplifiedAndroidUtils.class)
public class ShadowSimplifiedAndroidUtils {
    public static final List<String> tracking = new ArrayList<>();

    @Implementation
    protected static void nativeResetPNDataTracking() {
        tracking.add("reset");
    }

    @Implementation
    protected static void nativeSendPNDataToTracking(int launchType, String title) {
        // For example, launchType 2 with title "Hi" records "2 Hi".
        tracking.add(launchType + " " + title);
    }
}
