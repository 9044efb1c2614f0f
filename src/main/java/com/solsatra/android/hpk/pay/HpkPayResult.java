/*
 * Carries the outcome of a billing operation, such as user identity, error details, store fields
 * and trade numbers, to listener callbacks. Each constructor fills its own subset of fields and
 * sets the rest to fixed defaults: null for most strings, -1 for errorCode and operation, -1L for
 * timestamp and an empty string for purchaseToken. After construction every field can be changed
 * through plain setters that do no checking, and toString renders the populated fields as
 * newline-separated name=value pairs.
 */
package com.solsatra.android.hpk.pay;

public class HpkPayResult
{
    /**
     * String fields may stay null after construction; toString prints only those that are
     * non-null.
     */
    private String userID;
    private String userName;
    private String errorMessage;
    private String sku;
    private String notifyID;
    private String storeCert;
    private String storeSign;
    private String shop;
    private String data;
    private String receiptData;
    /**
     * Stays -1 in every constructor except the (int, String) one, so -1 marks that no code was
     * supplied; toString always prints it.
     */
    private int errorCode;
    /**
     * No constructor takes this value, so it is -1 until setOperation is called.
     */
    private int operation;
    /**
     * -1L unless the six-argument constructor or setTimestamp supplies a value.
     */
    private long timestamp;
    private String billingProvider;
    private String orderString;
    private String outTradeNo;
    private String tradeNo;
    /**
     * Defaults to an empty string rather than null, so getPurchaseToken returns non-null until
     * setPurchaseToken(null) is called; toString never includes this field.
     */
    private String purchaseToken;
    
    /**
     * All-defaults instance, using the same sentinel values the other constructors assign to
     * fields they do not take.
     */
    public HpkPayResult() {
        this.userID = null;
        this.userName = null;
        this.errorMessage = null;
        this.sku = null;
        this.notifyID = null;
        this.storeCert = null;
        this.storeSign = null;
        this.shop = null;
        this.data = null;
        this.receiptData = null;
        this.errorCode = -1;
        this.operation = -1;
        this.timestamp = -1L;
        this.billingProvider = null;
        this.orderString = null;
        this.outTradeNo = null;
        this.tradeNo = null;
        this.purchaseToken = "";
    }
    
    /**
     * Takes notifyID, shop and the two user fields from the caller; billingProvider, orderString,
     * outTradeNo and tradeNo stay null, and the eight-argument constructor below is the one that
     * fills them.
     */
    public HpkPayResult(final String notifyID, final String shop, final String userID, final String userName) {
        this.errorMessage = null;
        this.sku = null;
        this.storeCert = null;
        this.storeSign = null;
        this.data = null;
        this.receiptData = null;
        this.errorCode = -1;
        this.operation = -1;
        this.timestamp = -1L;
        this.billingProvider = null;
        this.orderString = null;
        this.outTradeNo = null;
        this.tradeNo = null;
        this.purchaseToken = "";
        this.notifyID = notifyID;
        this.shop = shop;
        this.userID = userID;
        this.userName = userName;
    }
    
    /**
     * Takes the same four values as the constructor above plus billingProvider, orderString,
     * outTradeNo and tradeNo, but in a different order, with notifyID first and shop, userID and
     * userName last; every parameter is a String, so the compiler cannot catch arguments passed in
     * the wrong position.
     */
    public HpkPayResult(final String notifyID, final String billingProvider, final String orderString, final String outTradeNo, final String tradeNo, final String shop, final String userID, final String userName) {
        this.errorMessage = null;
        this.sku = null;
        this.storeCert = null;
        this.storeSign = null;
        this.data = null;
        this.receiptData = null;
        this.errorCode = -1;
        this.operation = -1;
        this.timestamp = -1L;
        this.purchaseToken = "";
        this.notifyID = notifyID;
        this.shop = shop;
        this.userID = userID;
        this.userName = userName;
        this.billingProvider = billingProvider;
        this.orderString = orderString;
        this.outTradeNo = outTradeNo;
        this.tradeNo = tradeNo;
    }
    
    /**
     * Message-only form: errorCode keeps -1, the same value an all-defaults instance has, so only
     * errorMessage sets such a result apart.
     */
    public HpkPayResult(final String errorMessage) {
        this.userID = null;
        this.userName = null;
        this.sku = null;
        this.notifyID = null;
        this.storeCert = null;
        this.storeSign = null;
        this.shop = null;
        this.data = null;
        this.receiptData = null;
        this.errorCode = -1;
        this.operation = -1;
        this.timestamp = -1L;
        this.billingProvider = null;
        this.orderString = null;
        this.outTradeNo = null;
        this.tradeNo = null;
        this.purchaseToken = "";
        this.errorMessage = errorMessage;
    }
    
    /**
     * Sets both a code and a message; for example new HpkPayResult(3, "x").toString() yields
     * "errorMessage=x\nerrorCode=3\noperation=-1\ntimestamp=-1\n".
     */
    public HpkPayResult(final int errorCode, final String errorMessage) {
        this.userID = null;
        this.userName = null;
        this.sku = null;
        this.notifyID = null;
        this.storeCert = null;
        this.storeSign = null;
        this.shop = null;
        this.data = null;
        this.receiptData = null;
        this.operation = -1;
        this.timestamp = -1L;
        this.billingProvider = null;
        this.orderString = null;
        this.outTradeNo = null;
        this.tradeNo = null;
        this.purchaseToken = "";
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
    
    /**
     * Takes sku, notifyID, storeCert, storeSign, shop and timestamp; user identity, data,
     * receiptData and the error fields keep their defaults.
     */
    public HpkPayResult(final String sku, final String notifyID, final String storeCert, final String storeSign, final String shop, final long timestamp) {
        this.userID = null;
        this.userName = null;
        this.errorMessage = null;
        this.data = null;
        this.receiptData = null;
        this.errorCode = -1;
        this.operation = -1;
        this.billingProvider = null;
        this.orderString = null;
        this.outTradeNo = null;
        this.tradeNo = null;
        this.purchaseToken = "";
        this.sku = sku;
        this.notifyID = notifyID;
        this.storeCert = storeCert;
        this.storeSign = storeSign;
        this.shop = shop;
        this.timestamp = timestamp;
    }
    
    public String getBillingProvider() {
        return this.billingProvider;
    }
    
    public String getData() {
        return this.data;
    }
    
    public int getErrorCode() {
        return this.errorCode;
    }
    
    public String getErrorMessage() {
        return this.errorMessage;
    }
    
    public String getNotifyID() {
        return this.notifyID;
    }
    
    public int getOperation() {
        return this.operation;
    }
    
    public String getOrderString() {
        return this.orderString;
    }
    
    public String getOutTradeNo() {
        return this.outTradeNo;
    }
    
    /**
     * Returns "" rather than null for any instance whose token was never set.
     */
    public String getPurchaseToken() {
        return this.purchaseToken;
    }
    
    public String getReceiptData() {
        return this.receiptData;
    }
    
    public String getShop() {
        return this.shop;
    }
    
    public String getSku() {
        return this.sku;
    }
    
    public String getStoreCert() {
        return this.storeCert;
    }
    
    public String getStoreSign() {
        return this.storeSign;
    }
    
    public long getTimestamp() {
        return this.timestamp;
    }
    
    public String getTradeNo() {
        return this.tradeNo;
    }
    
    public String getUserID() {
        return this.userID;
    }
    
    public String getUserName() {
        return this.userName;
    }
    
    public void setBillingProvider(final String billingProvider) {
        this.billingProvider = billingProvider;
    }
    
    public void setData(final String data) {
        this.data = data;
    }
    
    /**
     * No range check, so any int, including the -1 sentinel, is stored as given.
     */
    public void setErrorCode(final int errorCode) {
        this.errorCode = errorCode;
    }
    
    public void setErrorMessage(final String errorMessage) {
        this.errorMessage = errorMessage;
    }
    
    public void setNotifyID(final String notifyID) {
        this.notifyID = notifyID;
    }
    
    public void setOperation(final int operation) {
        this.operation = operation;
    }
    
    public void setOrderString(final String orderString) {
        this.orderString = orderString;
    }
    
    public void setOutTradeNo(final String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }
    
    /**
     * Accepts null, which replaces the empty-string default and makes getPurchaseToken return null
     * from then on.
     */
    public void setPurchaseToken(final String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
    
    public void setReceiptData(final String receiptData) {
        this.receiptData = receiptData;
    }
    
    public void setShop(final String shop) {
        this.shop = shop;
    }
    
    public void setSku(final String sku) {
        this.sku = sku;
    }
    
    public void setStoreCert(final String storeCert) {
        this.storeCert = storeCert;
    }
    
    public void setStoreSign(final String storeSign) {
        this.storeSign = storeSign;
    }
    
    /**
     * Stored as given; no unit or range is enforced, so -1L again reads the same as never set.
     */
    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }
    
    public void setTradeNo(final String tradeNo) {
        this.tradeNo = tradeNo;
    }
    
    public void setUserID(final String userID) {
        this.userID = userID;
    }
    
    public void setUserName(final String userName) {
        this.userName = userName;
    }
    
    /**
     * Builds a multi-line dump in a fixed field order: each non-null string field becomes
     * name=value followed by a newline, then errorCode, operation and timestamp are always
     * appended, even when they hold -1; purchaseToken is never written.
     */
    @Override
    public String toString() {
        final StringBuilder str = new StringBuilder();
        // The null checks keep absent fields out of the output instead of printing name=null
        // lines.
        if (this.userID != null) {
            str.append("userID=");
            str.append(this.userID);
            str.append("\n");
        }
        if (this.userName != null) {
            str.append("userName=");
            str.append(this.userName);
            str.append("\n");
        }
        if (this.errorMessage != null) {
            str.append("errorMessage=");
            str.append(this.errorMessage);
            str.append("\n");
        }
        if (this.sku != null) {
            str.append("sku=");
            str.append(this.sku);
            str.append("\n");
        }
        if (this.notifyID != null) {
            str.append("notifyID=");
            str.append(this.notifyID);
            str.append("\n");
        }
        if (this.storeCert != null) {
            str.append("storeCert=");
            str.append(this.storeCert);
            str.append("\n");
        }
        if (this.storeSign != null) {
            str.append("storeSign=");
            str.append(this.storeSign);
            str.append("\n");
        }
        if (this.shop != null) {
            str.append("shop=");
            str.append(this.shop);
            str.append("\n");
        }
        if (this.data != null) {
            str.append("data=");
            str.append(this.data);
            str.append("\n");
        }
        if (this.receiptData != null) {
            str.append("receiptData=");
            str.append(this.receiptData);
            str.append("\n");
        }
        if (this.billingProvider != null) {
            str.append("billingProvider=");
            str.append(this.billingProvider);
            str.append("\n");
        }
        if (this.orderString != null) {
            str.append("orderString=");
            str.append(this.orderString);
            str.append("\n");
        }
        if (this.outTradeNo != null) {
            str.append("outTradeNo=");
            str.append(this.outTradeNo);
            str.append("\n");
        }
        if (this.tradeNo != null) {
            str.append("tradeNo=");
            str.append(this.tradeNo);
            str.append("\n");
        }
        // Primitives cannot be null, so these three lines appear in every output; an all-defaults
        // instance yields exactly "errorCode=-1\noperation=-1\ntimestamp=-1\n".
        str.append("errorCode=").append(this.errorCode).append("\n");
        str.append("operation=").append(this.operation).append("\n");
        str.append("timestamp=").append(this.timestamp).append("\n");
        // The result always ends with a newline, because the last thing appended is the newline
        // after the timestamp.
        return str.toString();
    }
}
