package com.solsatra.popupslib;

import android.util.Log;

/**
 * The popups library's log. Each message is a format string and its arguments.
 */
public class Utils
{
    private static final String TAG = "PopUpsLib";

    public static void LogDebug(String format, Object... args)
    {
        Log.d(TAG, String.format(format, args));
    }

    public static void LogInfo(String format, Object... args)
    {
        Log.i(TAG, String.format(format, args));
    }

    public static void LogWarning(String format, Object... args)
    {
        Log.w(TAG, String.format(format, args));
    }

    public static void LogError(String format, Object... args)
    {
        Log.e(TAG, String.format(format, args));
    }
}
