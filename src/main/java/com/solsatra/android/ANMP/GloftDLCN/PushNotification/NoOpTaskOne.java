/*
 * Holds one static method that does nothing when called.
 */
package com.solsatra.android.ANMP.GloftDLCN.PushNotification;

public final class NoOpTaskOne {
    public static void runNoOp() {
        // intentionally empty
    }
}
