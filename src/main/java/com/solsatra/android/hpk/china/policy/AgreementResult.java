/*
 * Receives the dialog's choice: true from agree, false from decline.
 */
package com.solsatra.android.hpk.china.policy;

public interface AgreementResult {
    void onResult(boolean result);
}
