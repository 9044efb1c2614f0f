/*
 * Replaces JNIBridge's engine natives with methods that append one readable line per call to a
 * public static list, and tests compare that list against expected sequences. Each line starts
 * with the native's name, followed by the arguments that matter. Because the list is static and
 * public, ShadowSocialLib also appends its pause and resume hooks to it, so those hooks interleave
 * with the engine calls in true order.
 */
package com.solsatra.android.ANMP.GloftDLCN;

import android.view.Surface;

import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.JNIBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** The tests' record of the engine calls that reach JNIBridge. */
@Implements(JNIBridge.class)
public class ShadowJNIBridge {
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void NativeOnPause() {
        calls.add("NativeOnPause");
    }

    @Implementation
    protected static void NativeOnResume() {
        calls.add("NativeOnResume");
    }

    @Implementation
    protected static void NativeKeyAction(int keyCode, boolean isPress, long eventTime) {
        // eventTime is left out of the line, so recorded lines do not depend on the clock.
        calls.add("NativeKeyAction " + keyCode + " " + isPress);
    }

    @Implementation
    protected static void NativeVolumeAction(boolean isUp) {
        calls.add("NativeVolumeAction " + isUp);
    }

    @Implementation
    protected static void NativeOnTouch(int type, float x, float y, int id) {
        // The int casts truncate toward zero, so a touch at 12.9, 40.2 records as "12 40".
        calls.add("NativeOnTouch " + type + " " + (int) x + " " + (int) y + " " + id);
    }

    @Implementation
    protected static void NativeSurfaceChanged(Surface surface, int width, int height) {
        // Only the size is kept and the Surface itself is not, giving lines such as
        // "NativeSurfaceChanged 854x480".
        calls.add("NativeSurfaceChanged " + width + "x" + height);
    }

    @Implementation
    protected static void SetConnectionType(int type) {
        // The type is recorded as the raw int that was passed in.
        calls.add("SetConnectionType " + type);
    }

    @Implementation
    protected static void SetBatteryInfo(boolean isCharging, boolean chargingFull, boolean chargingAC, int batteryLevel) {
        calls.add("SetBatteryInfo " + isCharging + " " + chargingFull + " " + chargingAC + " " + batteryLevel);
    }
}
