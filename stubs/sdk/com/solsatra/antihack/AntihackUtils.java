// Stand-in for the maker's anti-cheat library, which is not served: it keeps the activity it
// was started with and checks nothing.
package com.solsatra.antihack;

import android.app.Activity;

public class AntihackUtils {
    private static Activity activity;

    public static void Initialize(Activity gameActivity) {
        activity = gameActivity;
    }
}
