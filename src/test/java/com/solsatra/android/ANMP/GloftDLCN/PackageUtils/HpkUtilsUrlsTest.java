/*
 * Tests HpkUtils.init against the stub config server. With the server up, the portal URL and the
 * e-commerce API URL take the served values; with it down, the built-in defaults stay.
 */
package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.solsatra.android.hpk.HpkProxy;
import com.solsatra.stubs.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** HpkUtils.init fetches the game's service URLs from the config server. */
@RunWith(RobolectricTestRunner.class)
public class HpkUtilsUrlsTest {

    /** Runs HpkUtils.init and idles until its fetch has set the portal URL. */
    private static void init() throws InterruptedException {
        // The string "null" is the marker the loop below waits to see replaced, either by a served
        // value or by the default.
        HpkUtils.m_portalUrl = "null";
        HpkUtils.init(Robolectric.buildActivity(Activity.class).setup().get());
        // Polls up to 100 rounds of 50 ms, about five seconds, idling the main looper so results
        // posted to it are applied.
        for (int i = 0; i < 100 && HpkUtils.m_portalUrl.equals("null"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void theUrlsComeFromTheConfigServer() throws Exception {
        StubServers.start();
        init();
        assertEquals("https://app-gold.portal.example", HpkUtils.m_portalUrl);
        assertEquals("https://ecommerce.example:443", HpkProxy.getInstance().getEcommApisUrl());
    }

    @Test
    public void withoutTheServerTheDefaultsStay() throws Exception {
        StubServers.stop();
        init();
        // These default values are what init leaves in place when the config server cannot be
        // reached.
        assertEquals("https://portal-gold.example", HpkUtils.m_portalUrl);
        assertEquals("https://ecommerce.example", HpkProxy.getInstance().getEcommApisUrl());
    }
}
