/*
 * Holds the state of one in-app purchase transaction and converts it to and from JSON. The JSON
 * constructor reads the same ten keys that toJSONObject writes, so a serialized transaction can be
 * rebuilt from its own output. Store-specific handling happens in two places, both decided by
 * HpkUtils checks. The JSON constructor reads TPErrorCode and trade_no only for the GL shop.
 * setExtraInfo can unpack a JSON extra-info string into the order id.
 */
package com.solsatra.android.ANMP.GloftDLCN.iab;

import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.HpkUtils;

import org.json.JSONObject;

class TransactionInfo {

    public static final int STATE_CHECK_VALID = 3;
    public static final int STATE_DONE = 4;
    public static final int STATE_NONE = 0;
    public static final int STATE_ORDER = 1;
    public static final int STATE_PURCHASE = 2;

    private String m_content_id = "";
    private String m_order_id;
    private String m_EntryId;
    private int m_TPErrorCode;
    private String m_TradeNo;
    private String m_EcommResponse;
    private String m_Message;
    private String m_ExtraInfo;
    private int m_Result;
    private String m_purchaseToken;

    public static final int RESULT_UNDEFINED = 9999;

    public TransactionInfo(String _id) {
        // RESULT_UNDEFINED marks a transaction whose result has not been set yet.
        m_Result = RESULT_UNDEFINED;
        m_order_id = "";
        m_TradeNo = "";
        m_EcommResponse = "";
        m_Message = "";
        m_ExtraInfo = "";
        m_TPErrorCode = 0;
        m_purchaseToken = "";
        m_EntryId = _id;
    }

    /**
     * optString gives "" and optInt gives 0 for missing keys. So a JSON object without "result"
     * yields 0 rather than RESULT_UNDEFINED.
     */
    public TransactionInfo(JSONObject data) {
        m_Result = RESULT_UNDEFINED;
        m_EntryId = "";
        m_order_id = "";
        m_TradeNo = "";
        m_EcommResponse = "";
        m_Message = "";
        m_ExtraInfo = "";
        m_TPErrorCode = 0;
        m_purchaseToken = "";
        m_content_id = data.optString("pack_id");
        m_EntryId = data.optString("entry_id");
        // On other stores the error code stays 0 and the trade number stays "", even when the JSON
        // contains those keys.
        if (HpkUtils.isGLShop()) {
            m_TPErrorCode = data.optInt("TPErrorCode");
            m_TradeNo = data.optString("trade_no");
        }
        m_order_id = data.optString("order_id");
        m_purchaseToken = data.optString("purchase_token");
        m_EcommResponse = data.optString("ecomm_Response");
        m_Message = data.optString("message");
        m_ExtraInfo = data.optString("extra_info");
        m_Result = data.optInt("result");
    }

    public String getEcommResponse() {
        return m_EcommResponse;
    }

    public String getExtraInfo() {
        return m_ExtraInfo;
    }

    public String getId() {
        return m_EntryId;
    }

    public String getMessage() {
        return m_Message;
    }

    public String getPackId() {
        return m_content_id;
    }

    public String getPurchaseId() {
        return m_order_id;
    }

    public String getPurchaseToken() {
        return m_purchaseToken;
    }

    public int getResult() {
        return m_Result;
    }

    public int getTPErrorCode() {
        return m_TPErrorCode;
    }

    public String getTradeNo() {
        return m_TradeNo;
    }

    public void setEcommResponse(String Response) {
        m_EcommResponse = Response;
    }

    public void setExtraInfo(String Info) {
        m_ExtraInfo = Info;
        // The raw string is kept unless it parses as JSON and the store branch matches. For
        // example, on a Huawei China store '{"order_id":"A","extra_info":"x"}' sets the purchase
        // id to "A" and the extra info to "x". Parse errors and missing keys are swallowed. If
        // order_id exists but extra_info is missing, the order id is updated while the raw string
        // stays as the extra info.
        try {
            JSONObject j = new JSONObject(m_ExtraInfo);
            if (HpkUtils.isHuaweiChinaStoreV5() || HpkUtils.isHuaweiChinaStoreV6()) {
                m_order_id = j.getString("order_id");
                m_ExtraInfo = j.getString("extra_info");
            } else if (HpkUtils.isGLShop()) {
                m_order_id = j.getString("out_trade_no");
            }
        } catch (Exception e) {

        }
    }

    public void setMessage(String message) {
        m_Message = message;
    }

    public void setPackId(String content_id) {
        m_content_id = content_id;
    }

    public void setPurchaseId(String purchase_id) {
        m_order_id = purchase_id;
    }

    public void setPurchaseToken(String token) {
        m_purchaseToken = token;
    }

    public void setResult(int result) {
        m_Result = result;
    }

    public void setTPErrorCode(int errorCode) {
        m_TPErrorCode = errorCode;
    }

    public void setTradeNo(String num) {
        m_TradeNo = num;
    }

    public JSONObject toJSONObject() {
        // All ten keys are written for every store, unlike the constructor. If put throws, the
        // exception is swallowed and the keys added so far are returned. A field set to null
        // through a setter is left out, because org.json's put removes a key whose value is null.
        JSONObject results = new JSONObject();
        try {
            results.put("pack_id", m_content_id);
            results.put("entry_id", m_EntryId);
            results.put("TPErrorCode", m_TPErrorCode);
            results.put("trade_no", m_TradeNo);
            results.put("order_id", m_order_id);
            results.put("purchase_token", m_purchaseToken);
            results.put("ecomm_Response", m_EcommResponse);
            results.put("message", m_Message);
            results.put("extra_info", m_ExtraInfo);
            results.put("result", m_Result);
        } catch (Exception e) {

        }
        return results;
    }

    public String toJSONString() {
        return toJSONObject().toString();
    }
}
