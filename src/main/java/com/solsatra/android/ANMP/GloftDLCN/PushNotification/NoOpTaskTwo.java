/*
 * Holds one static method that does nothing when called.
 */
package com.solsatra.android.ANMP.GloftDLCN.PushNotification;

public final class NoOpTaskTwo {
    public static void runNoOp() {
        // intentionally empty
    }
}
