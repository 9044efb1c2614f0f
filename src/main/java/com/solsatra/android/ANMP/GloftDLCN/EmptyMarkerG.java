package com.solsatra.android.ANMP.GloftDLCN;

/**
 * Declares an empty final class with no members, only its type.
 */
public final class EmptyMarkerG {
}
