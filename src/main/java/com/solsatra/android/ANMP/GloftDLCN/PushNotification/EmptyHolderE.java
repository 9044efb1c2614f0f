/*
 * Declares an empty final class with no fields or methods.
 */
package com.solsatra.android.ANMP.GloftDLCN.PushNotification;

public final class EmptyHolderE {
}
