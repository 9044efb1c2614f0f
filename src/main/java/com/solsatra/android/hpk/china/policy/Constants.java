/*
 * Shared string keys, a file name and an integer policy version value of 10.
 */
package com.solsatra.android.hpk.china.policy;

public class Constants {

    public static final String agreedPolicyStr = "agree_result";
    public static final String policyVersionName = "policy_version";
    public static final int policyVersionValue = 10;

    public static final String shareRefFileName = "policy_ref";
}
