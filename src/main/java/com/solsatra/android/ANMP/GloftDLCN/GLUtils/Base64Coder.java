package com.solsatra.android.ANMP.GloftDLCN.GLUtils;

import android.util.Base64;

/**
 * Base64 for the game's own code, handed on to the platform's codec.
 */
public class Base64Coder
{
    public static char[] encode(byte[] data)
    {
        return Base64.encodeToString(data, Base64.NO_WRAP).toCharArray();
    }
}
