/*
 * Declares what an implementation must provide: read and write access to item, bill, order and
 * notify identifiers, market-status values, constant-string and attribute lookups, key retrieval,
 * dialog display and an Android Activity. No behaviour is defined here, so storage, threading and
 * the meaning of each returned value are left to the implementing class.
 */
package com.solsatra.android.hpk.pay;

import android.app.Activity;

import java.security.PublicKey;

public interface HpkHelperListener
{
    void save(final int p0);
    
    void saveLastBillUsed(final String p0);
    
    String getPIDBilling();
    
    /**
     * Overloaded by gk(String) below, which returns a java.security.PublicKey instead of a String,
     * so callers pick the variant by whether they pass an argument.
     */
    String gk();
    
    int getOperationId();
    
    String getNewNounce();
    
    void saveLastItem(final int p0);
    
    int checkMD5Hash(final String p0, final String p1, final String p2);
    
    boolean isFRServiceRqstRunning();
    
    String getItemID();
    
    void setItemID(final String p0);
    
    String getRestItemID();
    
    String getItemUID();
    
    String getItemIdByUID(final String p0);
    
    String getLastBillUsed();
    
    int getTotalItems();
    
    String getInjectedIGP();
    
    int getMKTStatus();
    
    void setMKTStatus(final int p0);
    
    int getMKTStatusHk();
    
    void setMKTStatusHk(final int p0);
    
    void setOrderID(final String p0);
    
    void setNotifyID(final String p0);
    
    String getExtraData();
    
    /**
     * Same name as the no-argument gk() above but a different return type, which Java allows only
     * because the parameter lists differ.
     */
    PublicKey gk(final String p0);
    
    String GetConstantString(final int p0);
    
    void refreshState();
    
    void showDialog(final int p0, final String p1);
    
    String getItemAttribute(final String p0, final String p1);
    
    boolean searchForDefaultBillingMethod(final String p0);
    
    String getConstantStringAt(final int p0, final int p1);
    
    void getUpdateProfileInfo();
    
    String getItemType(final String p0);
    
    void clear();
    
    /**
     * The only Android type in this contract, so implementations are tied to a live Activity.
     */
    Activity getActivityContext();
    
    String getBillingAttribute(final String p0, final String p1);
}
