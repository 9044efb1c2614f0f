/*
 * Robolectric shadow: each call to these two PopUpsBridgeClass methods appends a tagged line,
 * "track <data>" or "state <n>", to one shared list, in call order.
 */
package com.solsatra.popupslib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Records what the popups library tells the engine. */
@Implements(PopUpsBridgeClass.class)
public class ShadowPopUpsBridgeClass {
    /**
     * Static, so entries outlast a test; nothing here clears it.
     */
    public static final List<String> told = new ArrayList<>();

    @Implementation
    protected static void nativeOnAssetTracking(String trackData) {
        told.add("track " + trackData);
    }

    @Implementation
    protected static void nativeOnViewState(int viewState) {
        told.add("state " + viewState);
    }
}
