package com.solsatra.android.hpk.china.policy;

/**
 * Gets true once the portal policy data is parsed and false on any failure.
 */
public interface LoadingListener {
    void loadingResult(boolean result);
}
