/*
 * Callbacks for billing-method selection and purchase outcomes: selection reports a String or a
 * bare failure, while purchase, restore, revoke, pending and product or subscription data events
 * each deliver an HpkPayResult.
 */
package com.solsatra.android.hpk.pay;

public interface HpkPayListener
{
    void onBillingSelectionSuccess(final String p0);
    
    /**
     * Unlike every other callback here, it carries no payload, so the failure reason is not passed
     * to the listener.
     */
    void onBillingSelectionFail();
    
    void onPurchaseSuccess(final HpkPayResult p0);
    
    void onPurchaseFail(final HpkPayResult p0);
    
    void onRestoreTransaction(final HpkPayResult p0);
    
    void onPurchaseCancel(final HpkPayResult p0);
    
    void onPurchasePending(final HpkPayResult p0);
    
    void onRequestProductData(final HpkPayResult p0);
    
    void onRequestSubscriptionData(final HpkPayResult p0);
    
    void onPurchaseRestored(final HpkPayResult p0);
    
    void onPurchaseRevoked(final HpkPayResult p0);
}
