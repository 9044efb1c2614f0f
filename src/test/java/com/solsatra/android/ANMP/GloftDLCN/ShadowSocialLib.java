package com.solsatra.android.ANMP.GloftDLCN;

import com.solsatra.GLSocialLib.SocialLib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records the social plugin's pause and resume hooks beside the engine calls. */
@Implements(SocialLib.class)
public class ShadowSocialLib {
    @Implementation
    protected static void onPause() {
        ShadowJNIBridge.calls.add("SocialLib.onPause");
    }

    @Implementation
    protected static void onResume() {
        ShadowJNIBridge.calls.add("SocialLib.onResume");
    }
}
