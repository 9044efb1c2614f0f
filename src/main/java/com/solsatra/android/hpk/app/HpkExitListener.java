/*
 * Callback receiving an activity and a boolean confirmExitGame flag.
 */
package com.solsatra.android.hpk.app;

import android.app.Activity;

public interface HpkExitListener {
    void onExit(Activity activity, boolean confirmExitGame);
}
