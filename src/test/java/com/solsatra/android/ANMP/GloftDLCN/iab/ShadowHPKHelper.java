/*
 * Intercepts HPKHelper.finishBuyItem on every instance. Instead of running the real method, it
 * records a line of response code, notifyId and uid in a static list, so purchases handed to the
 * engine can be inspected.
 */
package com.solsatra.android.ANMP.GloftDLCN.iab;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Records the purchases HPKHelper hands to the engine. */
@Implements(HPKHelper.class)
public class ShadowHPKHelper {
    public static final List<String> bought = new ArrayList<>();

    @Implementation
    protected void finishBuyItem(int responseCode, int errorCode, String errorMsg, String sku, String notifyId,
            String certificate, String sign, String shop, long timestamp, String uid, String receiptData,
            String billingProvider, String orderString, String outTradeNo, String tradeNo) {
        // For example, code 1, notifyId "ord-7" and uid "u" record "1 ord-7 u".
        bought.add(responseCode + " " + notifyId + " " + uid);
    }
}
