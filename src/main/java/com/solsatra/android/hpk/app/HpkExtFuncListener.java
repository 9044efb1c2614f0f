/*
 * Callback that receives an integer extFuncId together with an Intent.
 */
package com.solsatra.android.hpk.app;

import android.content.Intent;

public interface HpkExtFuncListener {
    void onExtFuncCallback(int extFuncId, Intent intent);
}
