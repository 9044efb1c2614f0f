/*
 * Checks that ResLoader returns an asset byte for byte as the file in src/main/assets holds it,
 * reports its length, and gives null and 0 for a missing name. It also checks that raw resources
 * are read by id. The activity is built first so the game's start-up has run before any read.
 */
package com.solsatra.android.ANMP.GloftDLCN.GLUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.solsatra.android.ANMP.GloftDLCN.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/** The engine reads the game's assets and raw resources through ResLoader. */
@RunWith(RobolectricTestRunner.class)
public class ResLoaderTest {
    @Test
    public void assetsAndRawResourcesAreReadWhole() throws Exception {
        Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        byte[] config = Files.readAllBytes(Paths.get("src/main/assets/privacy_policy_config.json"));
        assertArrayEquals(config, ResLoader.getBytes("privacy_policy_config.json"));
        assertEquals(config.length, ResLoader.getLength("privacy_policy_config.json"));
        assertNull(ResLoader.getBytes("missing.bin"));
        assertEquals(0, ResLoader.getLength("missing.bin"));
        // A raw resource id goes through the same getBytes name as an asset path; any non-empty
        // content passes.
        assertTrue(ResLoader.getBytes(com.google.firebase.R.raw.firebase_common_keep).length > 0);
    }
}
