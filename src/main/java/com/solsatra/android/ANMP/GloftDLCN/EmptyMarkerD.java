/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.solsatra.android.ANMP.GloftDLCN;

public final class EmptyMarkerD {
}
