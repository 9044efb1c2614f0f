package com.solsatra.android.ANMP.GloftDLCN.iab.common;

/**
 * Base64 for the billing code, handed on to the platform's codec.
 */
public class Base64 {
	public static byte[] decode(String data) {
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}

	public static byte[] encode(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}
}
