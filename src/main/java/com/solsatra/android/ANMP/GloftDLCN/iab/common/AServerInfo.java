package com.solsatra.android.ANMP.GloftDLCN.iab.common;

/**
 * Base of the server info a transaction is created with: the shop profile and the chosen item and
 * billing method.
 */
public abstract class AServerInfo {
}
