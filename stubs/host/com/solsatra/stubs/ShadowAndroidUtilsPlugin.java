// Stand-in for the native engine's portal answer (the engine is not rebuilt): the portal URL the
// engine hands the notice board and policy pages is the one the Java side fetched from the
// config server, HpkUtils.m_portalUrl. The engine's other portal calls stay the defaults.
package com.solsatra.stubs;

import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.AndroidUtilsPlugin;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.HpkUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidUtilsPlugin.class)
public class ShadowAndroidUtilsPlugin {
    @Implementation
    protected static String nativeGetPortalUrl() {
        return HpkUtils.m_portalUrl;
    }
}
