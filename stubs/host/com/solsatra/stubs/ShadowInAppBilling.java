// Stand-in for the native engine's billing answers (the engine is not rebuilt). The engine keeps
// the item catalogue and a table of billing constants; this answers only the catalogue query
// (op 12, index 3) with stubs/host/catalogue.json. Every other query answers the default of a
// native method that is not there: null.
package com.solsatra.stubs;

import com.solsatra.android.ANMP.GloftDLCN.iab.InAppBilling;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@Implements(InAppBilling.class)
public class ShadowInAppBilling {
    @Implementation
    protected static String getStringConstant(int op, int index) throws IOException {
        if (op == 12 && index == 3) {
            return new String(Files.readAllBytes(Paths.get("stubs/host/catalogue.json")), StandardCharsets.UTF_8);
        }
        return null;
    }
}
