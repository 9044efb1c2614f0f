/*
 * Connects the game's in-app billing layer to an HPK payment proxy that serves several store SDKs.
 * The constructor registers two listeners with HpkUtils.initPayment. One answers the SDK's
 * questions from InAppBilling statics and ServerInfo. The other receives purchase, restore,
 * product and subscription results. Each result is packed into a Bundle whose keys come from
 * InAppBilling's string table, then passed to a static method looked up by reflection. Purchase
 * state lives in the static m_sCurrentTransaction: requestTransaction builds it from
 * InAppBilling.mExtraData, and the status callbacks then update and forward it.
 */
package com.solsatra.android.ANMP.GloftDLCN.iab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.HpkUtils;
import com.solsatra.android.hpk.HpkProxy;
import com.solsatra.android.hpk.pay.HpkHelperListener;
import com.solsatra.android.hpk.pay.HpkPayListener;
import com.solsatra.android.hpk.pay.HpkPayResult;

import java.security.PublicKey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store-side IABTransaction backed by HpkProxy. The constructor is package-private and passes its
 * ServerInfo up to the superclass, which getServerInfo later casts back. Requests go out through
 * HpkProxy, either directly or through extFunc with an Intent. Replies come back through
 * mPayListener and end in one of the finish methods or in IABResultCallBack.
 */
public class HPKHelper extends IABTransaction {
    /**
     * Dialog type identifiers. showDialog forwards whatever id it receives under
     * HpkProxy.EXT_IAB_DIALOG_TYPE, so these values are what the proxy side sees as the dialog
     * type.
     */
    public static final int    DIALOG_BILLING_NOT_SUPPORTED_ID            = 2;
    public static final int    DIALOG_BILLING_SELECTION_DIALOG            = 4;

    public static final int    DIALOG_CANNOT_CONNECT_ID                   = 1;

    public static final int    DIALOG_WAITTING_CONFIRMATION               = 3;

    /**
     * Transaction status codes. They are written under the GETSTRCONST(3) key of the result
     * bundles: the responseCode of finishBuyItem, and getResult() in IABResultCallBack. Positive
     * values are completed outcomes and negative values are failures or pending states;
     * TS_DELIVERED_TO_PROFILE (3) is what a TS_PURCHASED (1) status becomes after
     * IABResultCallBack(int) maps it.
     */
    public static final int    TS_DELIVERED_TO_PROFILE                    = 3;
    public static final int    TS_ERROR_FAIL                              = -3;
    public static final int    TS_ERROR_PAYMENT_CANCELLED                 = -2;
    public static final int    TS_ERROR_PENDING                           = -1;

    public static final int    TS_PURCHASED                               = 1;
    public static final int    TS_RESTORED                                = 2;
    public static final int    TS_REVOKED                                 = -4;

    /**
     * Holds the most recent HpkPayResult. The cancel, fail and success callbacks overwrite it; the
     * pending, restored and revoked callbacks leave it unchanged. It is static and public, so any
     * caller sees the value from the last of those three callbacks.
     */
    public static HpkPayResult mHpkPayResult;

    /**
     * Last constructed instance. It stays null until the constructor runs, and every later
     * construction replaces it. getInstance and saveCurrentTransactionYYB depend on it.
     */
    private static HPKHelper   mThis                                      = null;

    /**
     * Shared purchase record. requestTransaction and IABResultCallBack(TransactionInfo) assign it.
     * IABResultCallBack(int), the private two-argument overload, updateCurrentTransaction,
     * addCurrentTransaction and sendNotifyConfirmation read or change it. It remains null until a
     * requestTransaction runs with non-empty, parseable extra data.
     */
    private static TransactionInfo m_sCurrentTransaction;

    /**
     * Gives the payment SDK what it asks for. Most methods forward to InAppBilling statics or to
     * getServerInfo(); the rest return fixed values or do nothing, so the SDK gets neutral answers
     * for those queries.
     */
    public HpkHelperListener       mHelperListener                        = new HpkHelperListener() {

                                                                              @Override
                                                                              public void clear() {
                                                                                  InAppBilling.getInstance().clear();
                                                                              }

                                                                              @Override
                                                                              public Activity getActivityContext() {
                                                                                  // The SDK receives the activity held by
                                                                                  // InAppBillingPlugin, the same context the extFunc
                                                                                  // calls below pass to HpkProxy.
                                                                                  return InAppBillingPlugin.getActivityContext();
                                                                              }

                                                                              @Override
                                                                              public String getBillingAttribute( String billing, String s ) {
                                                                                  // This and the later ServerInfo lookups go through
                                                                                  // getServerInfo(), which casts the mServerInfo
                                                                                  // passed to the constructor. They return whatever
                                                                                  // ServerInfo answers, unchanged.
                                                                                  return HPKHelper.this.getServerInfo().getBillingAttribute( billing, s );
                                                                              }


                                                                              @Override
                                                                              public String GetConstantString(int key) {
                                                                                  // Only key 145 is mapped, to entry 121 of string
                                                                                  // table 0. GetConstantString(145) therefore returns
                                                                                  // InAppBilling.getStringConstant(0, 121), while
                                                                                  // GetConstantString(1) or any other key falls
                                                                                  // through to the empty string.
                                                                                  switch (key) {
                                                                                    case 145:
                                                                                      return GETSTRCONST(121);
                                                                                  }

                                                                                  return "";
                                                                              }

                                                                              @Override
                                                                              public String getConstantStringAt( int keyIndex, int stringIndex ) {
                                                                                  // Forwards both indexes unchanged to the
                                                                                  // InAppBilling instance method. The private helpers
                                                                                  // below use the static getStringConstant instead,
                                                                                  // with a fixed table number.
                                                                                  return InAppBilling.getInstance().getStringConstant( keyIndex, stringIndex );
                                                                              }

                                                                              @Override
                                                                              public int checkMD5Hash( String dataString, String extraData, String ext ) {
                                                                                  // Delegates to the outer checkMD5Hash. The SDK
                                                                                  // therefore gets -1 whenever the reflective call
                                                                                  // fails, and otherwise the int read from the
                                                                                  // returned bundle.
                                                                                  return HPKHelper.this.checkMD5Hash( dataString, extraData, ext );
                                                                              }

                                                                              /* (non-Javadoc)
                                                                              * @see com.solsatra.android.hpk.pay.HpkHelperListener#getExtraData()
                                                                              */
                                                                              @Override
                                                                              public String getExtraData() {
                                                                                  // Returns the raw extra-data string, the same one
                                                                                  // requestTransaction parses into the current
                                                                                  // TransactionInfo.
                                                                                  return InAppBilling.mExtraData;
                                                                              }

                                                                              /* (non-Javadoc)
                                                                              * @see com.solsatra.android.hpk.pay.HpkHelperListener#getInjectedIGP()
                                                                              */
                                                                              @Override
                                                                              public String getInjectedIGP() {
                                                                                  return SUtils.getInjectedIGP( InAppBillingPlugin.getActivityContext() );
                                                                              }

                                                                              @Override
                                                                              public String getItemAttribute( String igpServiceID, String itemCode ) {
                                                                                  return HPKHelper.this.getServerInfo().getItemAttribute( igpServiceID, itemCode );
                                                                              }

                                                                              @Override
                                                                              public String getItemID() {
                                                                                  // This value is shared with setItemID below, so the
                                                                                  // SDK reads back whatever item id it last wrote. The
                                                                                  // finish methods then pack it into their bundles.
                                                                                  return InAppBilling.mItemID;
                                                                              }

                                                                              @Override
                                                                              public String getItemIdByUID( String itemUID ) {
                                                                                  return HPKHelper.this.getServerInfo().getItemIdByUID( itemUID );
                                                                              }

                                                                              @Override
                                                                              public String getItemType( String uid ) {
                                                                                  return HPKHelper.this.getServerInfo().getItemType( uid );
                                                                              }

                                                                              @Override
                                                                              public String getItemUID() {
                                                                                  return HPKHelper.this.getServerInfo().getItemUID();
                                                                              }

                                                                              @Override
                                                                              public String getLastBillUsed() {
                                                                                  return InAppBilling.getLastBillUsed();
                                                                              }

                                                                              @Override
                                                                              public String getNewNounce() {
                                                                                  // The nonce is read from a fixed table position
                                                                                  // (table 18, index 1) through GET_NEW_NOUNCE. What
                                                                                  // each call returns depends only on that table
                                                                                  // entry.
                                                                                  return GET_NEW_NOUNCE();
                                                                              }

                                                                              @Override
                                                                              public int getOperationId() {
                                                                                  return InAppBilling.mOperationId;
                                                                              }

                                                                              @Override
                                                                              public String getPIDBilling() {
                                                                                  return HPKHelper.this.getServerInfo().getPIDBilling();
                                                                              }

                                                                              @Override
                                                                              public PublicKey gk( String key ) {
                                                                                  // No key object is provided for any key string; the
                                                                                  // SDK always receives null from this overload.
                                                                                  return null;
                                                                              }

                                                                              @Override
                                                                              public String getRestItemID() {
                                                                                  return InAppBilling.mRestItemID;
                                                                              }

                                                                              @Override
                                                                              public int getTotalItems() {
                                                                                  return HPKHelper.this.getServerInfo().getTotalItems();
                                                                              }

                                                                              @Override
                                                                              public void getUpdateProfileInfo() {
                                                                                  // Triggers ServerInfo's profile update. Nothing is
                                                                                  // passed back to the SDK because the method returns
                                                                                  // void.
                                                                                  HPKHelper.this.getServerInfo().getUpdateProfileInfo();
                                                                              }

                                                                              /*
                                                                              * (non-Javadoc)
                                                                              * @see com.solsatra.android.hpk.pay.HpkHelperListener#refreshState()
                                                                              */
                                                                              @Override
                                                                              public void refreshState() {
                                                                              }

                                                                              @Override
                                                                              public void save( int position ) {
                                                                                  // Saves through the InAppBilling instance, using the
                                                                                  // position the SDK supplies, which is passed through
                                                                                  // unchanged.
                                                                                  InAppBilling.getInstance().save( position );
                                                                              }

                                                                              @Override
                                                                              public void saveLastBillUsed( String billing ) {
                                                                                  // Stores the billing name statically on
                                                                                  // InAppBilling, where getLastBillUsed above reads it
                                                                                  // back.
                                                                                  InAppBilling.saveLastBillUsed( billing );
                                                                              }

                                                                              @Override
                                                                              public void saveLastItem( int position ) {
                                                                                  InAppBilling.getInstance().saveLastItem( position );
                                                                              }

                                                                              @Override
                                                                              public boolean searchForDefaultBillingMethod( String billing ) {
                                                                                  return HPKHelper.this.getServerInfo().searchForDefaultBillingMethod( billing );
                                                                              }

                                                                              /*
                                                                              * (non-Javadoc)
                                                                              * @see com.solsatra.android.hpk.pay.HpkHelperListener#gk()
                                                                              */
                                                                              @Override
                                                                              public String gk() {
                                                                                  // The no-argument overload returns a fixed string
                                                                                  // and never consults any stored key.
                                                                                  return "dummy";
                                                                              }

                                                                              /*
                                                                              * (non-Javadoc)
                                                                              * @see com.solsatra.android.hpk.pay.HpkHelperListener#getMKTStatus()
                                                                              */
                                                                              @Override
                                                                              public int getMKTStatus() {
                                                                                  // Market status is fixed at zero. The matching
                                                                                  // setter below ignores its argument, so a value the
                                                                                  // SDK sets is never read back.
                                                                                  return 0;
                                                                              }

                                                                              /*
                                                                              * (non-Javadoc)
                                                                              * @see com.solsatra.android.hpk.pay.HpkHelperListener#getMKTStatusHk()
                                                                              */
                                                                              @Override
                                                                              public int getMKTStatusHk() {
                                                                                  // The literal 00 is an octal zero in Java, so this
                                                                                  // returns 0, the same as getMKTStatus.
                                                                                  return 00;
                                                                              }

                                                                              /*
                                                                              * (non-Javadoc)
                                                                              * @see com.solsatra.android.hpk.pay.HpkHelperListener#isFRServiceRqstRunning()
                                                                              */
                                                                              @Override
                                                                              public boolean isFRServiceRqstRunning() {
                                                                                  // Always reports that no such request is running,
                                                                                  // whatever the SDK has started.
                                                                                  return false;
                                                                              }

                                                                              /*
                                                                              * (non-Javadoc)
                                                                              * @see
                                                                              * com.solsatra.android.hpk.pay.HpkHelperListener#setItemID(java.lang.String)
                                                                              */
                                                                              @Override
                                                                              public void setItemID( String itemId ) {
                                                                                  // Writes the shared static InAppBilling.mItemID.
                                                                                  // Every later finish method packs this value, so it
                                                                                  // changes what the next result bundle carries.
                                                                                  InAppBilling.mItemID = itemId;
                                                                              }

                                                                              /*
                                                                              * (non-Javadoc)
                                                                              * @see
                                                                              * com.solsatra.android.hpk.pay.HpkHelperListener#setMKTStatus(int)
                                                                              */
                                                                              @Override
                                                                              public void setMKTStatus( int status ) {
                                                                              }

                                                                              /*
                                                                              * (non-Javadoc)
                                                                              * @see
                                                                              * com.solsatra.android.hpk.pay.HpkHelperListener#setMKTStatusHk(int)
                                                                              */
                                                                              @Override
                                                                              public void setMKTStatusHk( int status ) {
                                                                              }

                                                                              /*
                                                                              * (non-Javadoc)
                                                                              * @see
                                                                              * com.solsatra.android.hpk.pay.HpkHelperListener#setNotifyID(java.lang.String)
                                                                              */
                                                                              @Override
                                                                              public void setNotifyID( String notifyId ) {
                                                                                  // Keeps the SDK's notify id on InAppBilling. Nothing
                                                                                  // in this listener reads it again.
                                                                                  InAppBilling.mNotifyId = notifyId;
                                                                              }

                                                                              /*
                                                                              * (non-Javadoc)
                                                                              * @see
                                                                              * com.solsatra.android.hpk.pay.HpkHelperListener#setOrderID(java.lang.String)
                                                                              */
                                                                              @Override
                                                                              public void setOrderID( String orderId ) {
                                                                                  // Keeps the SDK's order id on InAppBilling for code
                                                                                  // outside this listener.
                                                                                  InAppBilling.mOrderID = orderId;
                                                                              }

                                                                              /*
                                                                              * (non-Javadoc)
                                                                              * @see
                                                                              * com.solsatra.android.hpk.pay.HpkHelperListener#showDialog(int,
                                                                              * java.lang.String)
                                                                              */
                                                                              @Override
                                                                              public void showDialog( int dialogId, String dialogMsg ) {
                                                                                  // Delegates to the outer showDialog, which sends
                                                                                  // dialogMsg under the EXT_IAB_ITEM_ID key along with
                                                                                  // the dialog type.
                                                                                  HPKHelper.this.showDialog( dialogId, dialogMsg );
                                                                              }

                                                                          };

    /**
     * Receives results from the payment SDK. A purchase outcome takes one of two routes, chosen by
     * the store checks. One is finishBuyItem, which carries the store's full payload. The other is
     * IABResultCallBack, which carries only a status set on m_sCurrentTransaction and so needs
     * that field to be non-null.
     */
    public HpkPayListener          mPayListener                           = new HpkPayListener() {

                                                                              @Override
                                                                              public void onBillingSelectionFail() {
                                                                                  // A failed selection is reported as TS_ERROR_FAIL
                                                                                  // with an empty billing name; success below reports
                                                                                  // TS_PURCHASED with the chosen name. Both go through
                                                                                  // finishBillingSelection.
                                                                                  finishBillingSelection( TS_ERROR_FAIL, "" );
                                                                              }

                                                                              @Override
                                                                              public void onBillingSelectionSuccess( String billing ) {
                                                                                  finishBillingSelection( TS_PURCHASED, billing );
                                                                              }

                                                                              @Override
                                                                              public void onPurchaseCancel( HpkPayResult result ) {
                                                                                  // The status goes out before mHpkPayResult is
                                                                                  // updated. Any code reached from IABResultCallBack
                                                                                  // during this call therefore still sees the previous
                                                                                  // result.
                                                                                  IABResultCallBack( TS_ERROR_FAIL );
                                                                                  mHpkPayResult = result;
                                                                              }

                                                                              @Override
                                                                              public void onPurchaseFail( HpkPayResult result ) {
                                                                                  // The result is stored before branching, so both
                                                                                  // routes below see the new mHpkPayResult.
                                                                                  HPKHelper.mHpkPayResult = result;

                                                                                  // For the two store versions checked here, the whole
                                                                                  // payload is forwarded with TS_ERROR_FAIL. Every
                                                                                  // other store reports only a status on the current
                                                                                  // transaction.
                                                                                  if (HpkUtils.isHuaweiChinaStoreV5() || HpkUtils.isHuaweiChinaStoreV6()) {
                                                                                      finishBuyItem( TS_ERROR_FAIL, result.getErrorCode(), result.getErrorMessage(), result.getSku(), result
                                                                                              .getNotifyID(), result.getStoreCert(), result.getStoreSign(), result.getShop(), result.getTimestamp(),
                                                                                          result.getUserID(), result.getReceiptData(), result.getBillingProvider(), result.getOrderString(), result
                                                                                                  .getOutTradeNo(), result.getTradeNo() );
                                                                                  } else {
                                                                                      // A failure counts as pending unless isCancel
                                                                                      // recognises the message for the current shop. For a
                                                                                      // shop where HpkUtils.isGLShop() holds, "User
                                                                                      // CANCELLED" is lowercased, contains "cancel" and
                                                                                      // yields TS_ERROR_FAIL. "timeout" stays
                                                                                      // TS_ERROR_PENDING, and IABResultCallBack then tags
                                                                                      // it "PENDING_TRANSACTION".
                                                                                      int transactionStatus = TS_ERROR_PENDING;

                                                                                      if (isCancel( result.getErrorMessage() )) {
                                                                                          transactionStatus = TS_ERROR_FAIL;
                                                                                      }

                                                                                      IABResultCallBack( transactionStatus );
                                                                                  }
                                                                              }

                                                                              @Override
                                                                              public void onPurchasePending( HpkPayResult result ) {
                                                                                  if (HpkUtils.isHonorStore()) {
                                                                                      // For this store, the purchase token is kept on the
                                                                                      // current transaction so that sendNotifyConfirmation
                                                                                      // can later send it in place of the notify id.
                                                                                      // m_sCurrentTransaction must already be set here.
                                                                                      m_sCurrentTransaction.setPurchaseToken( result.getPurchaseToken() );
                                                                                  }

                                                                                  // A pending purchase always takes the full-payload
                                                                                  // route, whichever store is active, with status
                                                                                  // TS_ERROR_PENDING.
                                                                                  finishBuyItem( TS_ERROR_PENDING, result.getErrorCode(), result.getErrorMessage(), result.getSku(), result
                                                                                          .getNotifyID(), result.getStoreCert(), result.getStoreSign(), result.getShop(), result.getTimestamp(),
                                                                                      result.getUserID(), result.getReceiptData(), result.getBillingProvider(), result.getOrderString(), result
                                                                                              .getOutTradeNo(), result.getTradeNo() );
                                                                              }

                                                                              @Override
                                                                              public void onPurchaseRestored( HpkPayResult result ) {
                                                                                  // Restored purchases are forwarded with TS_RESTORED
                                                                                  // and all of the store's fields.
                                                                                  finishBuyItem( TS_RESTORED, result.getErrorCode(), result.getErrorMessage(), result.getSku(), result
                                                                                          .getNotifyID(), result.getStoreCert(), result.getStoreSign(), result.getShop(), result.getTimestamp(),
                                                                                      result.getUserID(), result.getReceiptData(), result.getBillingProvider(), result.getOrderString(), result
                                                                                              .getOutTradeNo(), result.getTradeNo() );
                                                                              }

                                                                              @Override
                                                                              public void onPurchaseRevoked( HpkPayResult result ) {
                                                                                  // Revoked purchases use the same payload route, with
                                                                                  // status TS_REVOKED.
                                                                                  finishBuyItem( TS_REVOKED, result.getErrorCode(), result.getErrorMessage(), result.getSku(), result
                                                                                          .getNotifyID(), result.getStoreCert(), result.getStoreSign(), result.getShop(), result.getTimestamp(),
                                                                                      result.getUserID(), result.getReceiptData(), result.getBillingProvider(), result.getOrderString(), result
                                                                                              .getOutTradeNo(), result.getTradeNo() );
                                                                              }

                                                                              @Override
                                                                              public void onPurchaseSuccess( HpkPayResult result ) {
                                                                                  // Stored first, so both branches below see this
                                                                                  // result in mHpkPayResult.
                                                                                  HPKHelper.mHpkPayResult = result;

                                                                                  if (HpkUtils.isHuaweiChinaStoreV5() || HpkUtils.isHuaweiChinaStoreV6()) {
                                                                                      // The order details are recorded only when a
                                                                                      // transaction exists; finishBuyItem below runs
                                                                                      // either way.
                                                                                      if (m_sCurrentTransaction != null) {
                                                                                          String orderNumber = result.getNotifyID();
                                                                                          String orderExtra = result.getReceiptData();
                                                                                          try {
                                                                                              // Builds a two-field JSON object, stores it as the
                                                                                              // transaction's extra info and persists the
                                                                                              // transaction. Notify id "N1" and receipt "R" give
                                                                                              // {"order_id":"N1","extra_info":"R"}. A
                                                                                              // JSONException skips both the update and the save,
                                                                                              // but the purchase is still reported below.
                                                                                              JSONObject object = new JSONObject();
                                                                                              object.put( "order_id", orderNumber );
                                                                                              object.put( "extra_info", orderExtra );
                                                                                              updateCurrentTransaction( object.toString() );
                                                                                              // Goes through getInstance(), so it needs a
                                                                                              // constructed HPKHelper; it saves the transaction
                                                                                              // that updateCurrentTransaction just changed.
                                                                                              saveCurrentTransactionYYB();
                                                                                          } catch (JSONException json) {
                                                                                          }
                                                                                      }
                                                                                      // Forwards the full payload with TS_PURCHASED for
                                                                                      // the two store versions checked above.
                                                                                      finishBuyItem( TS_PURCHASED, result.getErrorCode(), result.getErrorMessage(), result.getSku(), result
                                                                                              .getNotifyID(), result.getStoreCert(), result.getStoreSign(), result.getShop(), result.getTimestamp(),
                                                                                          result.getUserID(), result.getReceiptData(), result.getBillingProvider(), result.getOrderString(), result
                                                                                                  .getOutTradeNo(), result.getTradeNo() );
                                                                                  } else {
                                                                                      // For this shop, the trade number is kept so that
                                                                                      // IABResultCallBack(TransactionInfo) can add it
                                                                                      // under the GETSTRCONST(12) key.
                                                                                      if (HpkUtils.isGLShop()) {
                                                                                          m_sCurrentTransaction.setTradeNo( result.getTradeNo() );
                                                                                      }

                                                                                      // IABResultCallBack(int) turns TS_PURCHASED into
                                                                                      // TS_DELIVERED_TO_PROFILE before forwarding.
                                                                                      IABResultCallBack( TS_PURCHASED );
                                                                                  }
                                                                              }

                                                                              @Override
                                                                              public void onRequestProductData( HpkPayResult result ) {
                                                                                  // Passes the product data string through unchanged;
                                                                                  // finishProductData turns a null into an empty byte
                                                                                  // array.
                                                                                  finishProductData( result.getData() );
                                                                              }

                                                                              @Override
                                                                              public void onRequestSubscriptionData( HpkPayResult result ) {
                                                                                  // Operation 16 carries subscription data and 17
                                                                                  // carries active subscriptions, matching the
                                                                                  // operation codes finishSubscData and
                                                                                  // finishActiveSubsc write under GETSTRCONST(2). Any
                                                                                  // other operation is ignored.
                                                                                  switch (result.getOperation()) {
                                                                                    case 16:
                                                                                      finishSubscData( result.getData() );
                                                                                      break;

                                                                                    case 17:
                                                                                      finishActiveSubsc( result.getData() );
                                                                                      break;

                                                                                    default:
                                                                                      break;
                                                                                  }
                                                                              }

                                                                              @Override
                                                                              public void onRestoreTransaction( HpkPayResult result ) {
                                                                                  // Only the identity and signature fields are
                                                                                  // forwarded. The error, receipt and billing provider
                                                                                  // fields are not part of a restore bundle.
                                                                                  finishRestoreTrans( result.getSku(), result.getNotifyID(), result.getStoreCert(), result.getStoreSign(), result
                                                                                          .getShop(), result.getTimestamp(), result.getUserID() );

                                                                              }

                                                                          };

    /**
     * Sets up the shared instance and hands both listeners to the payment layer.
     */
    HPKHelper(final ServerInfo object) {
        super( object );

        // mThis is set before the listeners are registered. getInstance() therefore already
        // returns this object if the payment layer calls back during initPayment.
        mThis = this;

        HpkUtils.initPayment( mHelperListener, mPayListener );
    }

    /**
     * Reads string table 5. Every reflective call here uses key 75 from it for the target class
     * name.
     */
    private static String GETFQCN(final int key) {
        return InAppBilling.getStringConstant( 5, key );
    }

    /**
     * Reads string table 0, the source of every bundle key and of the reflective method name (key
     * 83).
     */
    private static String GETSTRCONST(final int key) {
        return InAppBilling.getStringConstant( 0, key );
    }

    /**
     * Always reads the same table position, table 18 index 1.
     */
    private static String GET_NEW_NOUNCE() {
        return InAppBilling.getStringConstant( 18, 1 );
    }

    public static void addCurrentTransaction() {
        // Adds the current transaction as it is, without a null check; call it after
        // requestTransaction has set one.
        PendingTransaction.add( m_sCurrentTransaction );
    }

    public static void deleteCurrentTransaction() {
        // These static helpers forward to PendingTransaction. They keep no state here.
        PendingTransaction.deleteCurrentTransaction();
    }

    public static void deletePendingTransaction(final String idTransaction) {
        PendingTransaction.deletePendingTransaction( idTransaction );
    }

    public static HPKHelper getInstance() {
        // Returns null until the constructor has run.
        return mThis;
    }

    /**
     * Decides whether a failure message means a cancel. The shop name is compared against a fixed
     * list, and the first matching branch alone decides. Matching is a case-sensitive substring
     * test, except in the branch that lowercases first. A shop on none of the branches gives
     * false. The shop name must not be null, and msg must not be null in every branch that tests
     * it.
     */
    private boolean isCancel(String msg) {
        String sdk = HpkUtils.getShopName();

        boolean canceled = false;

        // The message needs both fragments: "Payment Failed 30000" counts as a cancel, "Payment
        // Failed 1" does not.
        if (sdk.equals( "huawei" )) {
            // 30000: cancel
            if (msg.contains( "Payment Failed" ) && msg.contains( "30000" )) {
                canceled = true;
            }
        } else if (sdk.equals( "oppo" )) {
            // Either the English fragment or the shop's own phrase is enough.
            if (msg.contains( "cancel" ) || msg.contains( "取消支付" )) {
                canceled = true;
            }
        } else if (sdk.equals( "vivo" )) {
            // Only this exact result-code name matches.
            if (msg.contains( "PAYMENT_RESULT_CODE_CANCEL" )) {
                canceled = true;
            }
        } else if (sdk.equals( "4399" )) {
            if (msg.contains( "取消" )) {
                canceled = true;
            }
        } else if (sdk.equals( "xiaomi" )) {
            // Payment Failed
            if (msg.contains( "Payment Failed" )) {
                // For this and several later shops, any message containing "Payment Failed" is
                // treated as a cancel.
                canceled = true;
            }
        } else if (sdk.equals( "tencent" )) {
            // Payment Failed
            if (msg.contains( "failed" ) || msg.contains( "Failed" )) {
                // Both capitalisations of "failed" are tested, since contains is case-sensitive.
                canceled = true;
            }
        } else if (sdk.equals( "uc" )) {
            // Payment Failed
            if (msg.contains( "Payment Failed" )) {
                canceled = true;
            }
        } else if (sdk.equals( "djoy" )) {
            // Payment Failed
            if (msg.contains( "Payment Failed" )) {
                canceled = true;
            }
        } else if (sdk.equals( "d2qihoo" )) {
            if (msg.contains( "Cancel" ) || msg.contains( "支付取消" )) {
                // Either fragment matches; the English test needs a capital C.
                canceled = true;
            }
        } else if (sdk.equals( "baidu" )) {
            // Payment Failed baidu
            if (msg.contains( "Failed" ) || msg.contains( "failed" )) {
                // Any message mentioning failure, in either case, counts.
                canceled = true;
            }
        } else if (sdk.equals( "amigo" )) {
            if (msg.contains( "failed" ) || msg.contains( "下单和登录的帐号不一致" ) || msg.contains( "因安装金立钱包失败导致不能支付" ) || msg.contains( "6001" ) || msg.contains( "-1" )) {
                // Any one of five fragments is enough, including the bare "6001" and "-1". A
                // message such as "code -1" therefore counts as a cancel.
                canceled = true;
            }
        } else if (sdk.equals( "mzw" )) {
            // Payment Failed
            if (msg.contains( "支付失败" )) {
                // Only the shop's own phrase is tested here.
                canceled = true;
            }
        } else if (sdk.equals( "meizu" )) {
            // Payment Failed
            if (msg.contains( "Payment Failed" )) {
                canceled = true;
            }
        } else if (sdk.equals( "lenovo" )) {
            // every failure counts as a cancel here
            canceled = true;
        } else if (sdk.equals( "coolpad" )) {
            if (msg.contains( "-1" )) {
                // Any message containing "-1" anywhere counts.
                canceled = true;
            }
        } else if (sdk.equals( "nubia" )) {
            if (msg.contains( "cancel" ) || msg.contains( "支付服务安装失败或未安装" )) {
                // Either fragment is enough.
                canceled = true;
            }
        } else if (HpkUtils.isGLShop()) {
            // This branch is reached only when the shop name matched none of the named shops
            // above. Lowercasing first makes "User Cancelled" and "CANCEL" both match.
            if (msg.toLowerCase().contains( "cancel" )) {
                canceled = true;
            }
        } else if (sdk.equals( "honor" )) {
            if (msg.contains( "Payment Failed" ) || msg.contains( "Payment Cancel" )) {
                // This branch and the next one accept either the failure or the cancel phrase.
                canceled = true;
            }
        } else if (sdk.equals( "bilibili" )) {
            if (msg.contains( "Payment Failed" ) || msg.contains( "Payment Cancel" )) {
                canceled = true;
            }
        }

        // Stays false when no branch matched or the matched branch's test failed.
        return canceled;
    }

    public static void reloadPendingTransaction() {
        // Forwards to PendingTransaction; no state here is touched.
        PendingTransaction.reloadPendingTransaction();
    }

    /**
     * Stores the current transaction as a pending one.
     */
    private void saveCurrentTransaction() {
        // Persists whatever m_sCurrentTransaction holds at call time. requestTransaction calls
        // this before sending the request, and the success path after updating the extra info.
        PendingTransaction.saveCurrentTransaction( m_sCurrentTransaction );
    }

    public static void saveCurrentTransactionYYB() {
        // Static entry point for saving. It dereferences getInstance(), so an HPKHelper must
        // already have been constructed.
        HPKHelper.getInstance().saveCurrentTransaction();
    }

    public static void startPendingTransaction() {
        // restoreTransactions also starts this thread for shops other than the GL shop.
        PendingTransaction.startThread();
    }

    public static void updateCurrentTransaction(final String orderID) {
        // Despite the parameter name, any string is stored as extra info; the success path passes
        // a whole JSON object here. Needs a non-null current transaction.
        m_sCurrentTransaction.setExtraInfo( orderID );
    }

    /**
     * Maps a bare status onto the current transaction and forwards it. The raw status is set
     * first, and the switch then overrides it for three cases. Other values, such as TS_RESTORED
     * (2), stay as passed.
     */
    public void IABResultCallBack(final int status) {
        m_sCurrentTransaction.setResult( status );

        switch (status) {

            case TS_PURCHASED:
                // Status 1 becomes 3. With a result of 3, the transaction overload leaves the
                // message key out of the bundle.
                m_sCurrentTransaction.setResult( TS_DELIVERED_TO_PROFILE );
                break;

            case TS_ERROR_FAIL:
                m_sCurrentTransaction.setResult( TS_ERROR_FAIL );
                break;

            case TS_ERROR_PENDING:
                // A pending result carries a fixed message, which the transaction overload
                // includes because the result is not 3.
                m_sCurrentTransaction.setMessage( "PENDING_TRANSACTION" );
                m_sCurrentTransaction.setResult( TS_ERROR_PENDING );
                break;
        }

        // Hands the updated shared record to the overload, which reassigns m_sCurrentTransaction
        // to the same object.
        IABResultCallBack( m_sCurrentTransaction );

    }

    /**
     * Asks the reflective handler to check a hash. The bundle carries operation 22 and three byte
     * arrays, and the method returns the int found under GETSTRCONST(3) of the reply bundle. Any
     * exception gives -1, including a null reply, which fails on getInt.
     */
    public int checkMD5Hash(final String key, final String orderId, final String hash) {
    	java.lang.reflect.Method method;
        Bundle bundle = null;

        Bundle bundleIAP = new Bundle();
        bundleIAP.putInt( GETSTRCONST( 2 ), 22 );
        // A null argument becomes a zero-length byte array, so each of the three keys is always
        // present.
        byte dummy[] = new String().getBytes();
        bundleIAP.putByteArray( GETSTRCONST( 62 ), key != null ? key.getBytes() : dummy );
        bundleIAP.putByteArray( GETSTRCONST( 63 ), orderId != null ? orderId.getBytes() : dummy );
        bundleIAP.putByteArray( GETSTRCONST( 64 ), hash != null ? hash.getBytes() : dummy );

        // the bundle is handed to a handler class resolved by reflection
        try {
            // The class name comes from table 5 key 75 and the method name from table 0 key 83.
            // The method takes a single Bundle, and a null receiver means it must be static. Every
            // finish method below uses the same lookup.
            method = Class.forName( GETFQCN( 75 ) ).getMethod( GETSTRCONST( 83 ), Bundle.class );
            bundle = (Bundle) method.invoke( null, bundleIAP );
            // The reply bundle is read directly; a null reply raises an exception that the catch
            // turns into -1.
            return bundle.getInt( GETSTRCONST( 3 ) );
        } catch (Exception e) {
        	return -1;
        }
    }

    /**
     * Sends active-subscription data as operation 17 with the value 2 under GETSTRCONST(4). Here
     * the item id goes under key 15, while finishBuyItem puts the item id under key 7 and the
     * request list under key 15.
     */
    public void finishActiveSubsc(final String data) {
        Bundle bundle = new Bundle();
        byte dummy[] = new String().getBytes();

        bundle.putInt( GETSTRCONST( 2 ), 17 );
        bundle.putByteArray( GETSTRCONST( 15 ), InAppBilling.mItemID != null ? InAppBilling.mItemID.getBytes() : dummy );
        bundle.putByteArray( GETSTRCONST( 22 ), InAppBilling.mCharRegion != null ? InAppBilling.mCharRegion.getBytes() : dummy );
        bundle.putByteArray( GETSTRCONST( 16 ), InAppBilling.mCharId != null ? InAppBilling.mCharId.getBytes() : dummy );
        // The value under GETSTRCONST(4) differs between senders: 2 here and in
        // finishBillingSelection, 0 for product, subscription, buy and restore results, and 1 in
        // IABResultCallBack.
        bundle.putInt( GETSTRCONST( 4 ), 2 );
        bundle.putByteArray( GETSTRCONST( 3 ), data != null ? data.getBytes() : dummy );

        try {
            // Reflection and handler failures are swallowed, so the caller gets no sign that the
            // data was not delivered.
            Class.forName( GETFQCN( 75 ) ).getMethod( GETSTRCONST( 83 ), Bundle.class ).invoke( null, bundle );
        } catch (Exception e) {
        }

    }

    /**
     * Reports a billing-method choice as operation 24. The choice and the response code go into a
     * JSON object that is serialized under GETSTRCONST(3). onBillingSelectionSuccess("x") yields a
     * two-field object holding "x" and 1. The failure path passes "" and TS_ERROR_FAIL.
     */
    public void finishBillingSelection(final int responseCode, final String billingMethod) {
        JSONObject billingInfo = new JSONObject();

        try {
            // With org.json, putting a null value removes the key, so a null billing method leaves
            // only the response code.
            billingInfo.put( GETSTRCONST( 56 ), billingMethod );
            billingInfo.put( GETSTRCONST( 43 ), responseCode );

        } catch (JSONException e) {

        }

        // toString on a JSONObject never returns null, so unlike the other senders this one needs
        // no fallback for the data.
        String data = billingInfo.toString();
        Bundle bundle = new Bundle();
        bundle.putInt( GETSTRCONST( 2 ), 24 );
        byte dummy[] = new String().getBytes();
        bundle.putByteArray( GETSTRCONST( 15 ), InAppBilling.mItemID != null ? InAppBilling.mItemID.getBytes() : dummy );
        bundle.putByteArray( GETSTRCONST( 22 ), InAppBilling.mCharRegion != null ? InAppBilling.mCharRegion.getBytes() : dummy );
        bundle.putByteArray( GETSTRCONST( 16 ), InAppBilling.mCharId != null ? InAppBilling.mCharId.getBytes() : dummy );
        bundle.putInt( GETSTRCONST( 4 ), 2 );
        bundle.putByteArray( GETSTRCONST( 3 ), data.getBytes() );

        try {
            Class.forName( GETFQCN( 75 ) ).getMethod( GETSTRCONST( 83 ), Bundle.class ).invoke( null, bundle );
        } catch (Exception e) {
        }
    }

    /**
     * Delivers a purchase outcome as operation 2, with the store's full payload. Missing
     * InAppBilling fields and a missing error message are stored as null entries, while missing
     * store fields become zero-length arrays. Receivers can therefore tell the two kinds apart.
     */
    public void finishBuyItem(final int responseCode, final int errorCode, final String errorMsg, final String sku, final String notifyId,
        final String certificate, final String sign, final String shop, final long timestamp, final String uid, final String receiptData,
        final String billingProvider, final String orderString, final String outTradeNo, final String tradeNo) {
        Bundle bundle = new Bundle();
        byte dummy[] = new String().getBytes();

        // Operation 2 is also used by IABResultCallBack(TransactionInfo). The two routes share the
        // operation but write 0 and 1 under GETSTRCONST(4).
        bundle.putInt( GETSTRCONST( 2 ), 2 );
        bundle.putByteArray( GETSTRCONST( 7 ), InAppBilling.mItemID != null ? InAppBilling.mItemID.getBytes() : null );
        // Key 15 holds the request list in this method and the restore method, but the item id in
        // the data methods.
        bundle.putByteArray( GETSTRCONST( 15 ), InAppBilling.mReqList != null ? InAppBilling.mReqList.getBytes() : null );
        bundle.putByteArray( GETSTRCONST( 22 ), InAppBilling.mCharRegion != null ? InAppBilling.mCharRegion.getBytes() : null );
        bundle.putByteArray( GETSTRCONST( 16 ), InAppBilling.mCharId != null ? InAppBilling.mCharId.getBytes() : null );
        bundle.putByteArray( GETSTRCONST( 34 ), errorMsg != null ? errorMsg.getBytes() : null );
        bundle.putInt( GETSTRCONST( 33 ), errorCode );
        bundle.putByteArray( GETSTRCONST( 8 ), sku != null ? sku.getBytes() : dummy );
        bundle.putByteArray( GETSTRCONST( 17 ), notifyId != null ? notifyId.getBytes() : dummy );
        bundle.putByteArray( GETSTRCONST( 35 ), certificate != null ? certificate.getBytes() : dummy );
        bundle.putByteArray( GETSTRCONST( 36 ), sign != null ? sign.getBytes() : dummy );
        bundle.putByteArray( GETSTRCONST( 9 ), shop != null ? shop.getBytes() : dummy );
        bundle.putByteArray( GETSTRCONST( 18 ), uid != null ? uid.getBytes() : dummy );
        bundle.putByteArray( GETSTRCONST( 21 ), receiptData != null ? receiptData.getBytes() : dummy );
        // The timestamp is stored as a long, exactly as the store returned it.
        bundle.putLong( GETSTRCONST( 14 ), timestamp );
        bundle.putInt( GETSTRCONST( 4 ), 0 );
        // The TS_* status chosen by the pay listener, such as TS_PURCHASED or TS_REVOKED.
        bundle.putInt( GETSTRCONST( 3 ), responseCode );

        // Keys 56, 10, 11 and 12 are the same keys the GL shop route fills in
        // IABResultCallBack(TransactionInfo), so both routes carry these fields in the same
        // places.
        bundle.putByteArray( GETSTRCONST( 56 ), billingProvider != null ? billingProvider.getBytes() : dummy );

        bundle.putByteArray( GETSTRCONST( 10 ), outTradeNo != null ? outTradeNo.getBytes() : dummy );
        bundle.putByteArray( GETSTRCONST( 11 ), orderString != null ? orderString.getBytes() : dummy );
        bundle.putByteArray( GETSTRCONST( 12 ), tradeNo != null ? tradeNo.getBytes() : dummy );

        try {
            Class.forName( GETFQCN( 75 ) ).getMethod( GETSTRCONST( 83 ), Bundle.class ).invoke( null, bundle );
        } catch (Exception e) {
        }

    }

    /**
     * Sends product data as operation 15, with the raw data string under GETSTRCONST(3).
     */
    public void finishProductData(final String data) {
        Bundle bundle = new Bundle();
        byte dummy[] = new String().getBytes();

        bundle.putInt( GETSTRCONST( 2 ), 15 );
        bundle.putByteArray( GETSTRCONST( 15 ), InAppBilling.mItemID != null ? InAppBilling.mItemID.getBytes() : dummy );
        bundle.putByteArray( GETSTRCONST( 22 ), InAppBilling.mCharRegion != null ? InAppBilling.mCharRegion.getBytes() : dummy );
        bundle.putByteArray( GETSTRCONST( 16 ), InAppBilling.mCharId != null ? InAppBilling.mCharId.getBytes() : dummy );
        bundle.putInt( GETSTRCONST( 4 ), 0 );
        bundle.putByteArray( GETSTRCONST( 3 ), data != null ? data.getBytes() : dummy );

        try {
            Class.forName( GETFQCN( 75 ) ).getMethod( GETSTRCONST( 83 ), Bundle.class ).invoke( null, bundle );
        } catch (Exception e) {
        }

    }

    /**
     * Sends a restored transaction as operation 6. The response code is fixed at 2, the value of
     * TS_RESTORED.
     */
    public void finishRestoreTrans(final String sku, final String notifyId, final String certificate, final String sign, final String shop, final long timestamp, final String uid) {
        Bundle l_bundle = new Bundle();
        byte dummy[] = new String().getBytes();

        l_bundle.putInt( GETSTRCONST( 2 ), 6 );
        l_bundle.putByteArray( GETSTRCONST( 7 ), InAppBilling.mItemID != null ? InAppBilling.mItemID.getBytes() : null );
        l_bundle.putByteArray( GETSTRCONST( 15 ), InAppBilling.mReqList != null ? InAppBilling.mReqList.getBytes() : null );
        l_bundle.putByteArray( GETSTRCONST( 22 ), InAppBilling.mCharRegion != null ? InAppBilling.mCharRegion.getBytes() : null );
        l_bundle.putByteArray( GETSTRCONST( 16 ), InAppBilling.mCharId != null ? InAppBilling.mCharId.getBytes() : null );
        l_bundle.putByteArray( GETSTRCONST( 8 ), sku != null ? sku.getBytes() : dummy );
        l_bundle.putByteArray( GETSTRCONST( 17 ), notifyId != null ? notifyId.getBytes() : dummy );
        l_bundle.putByteArray( GETSTRCONST( 35 ), certificate != null ? certificate.getBytes() : dummy );
        l_bundle.putByteArray( GETSTRCONST( 36 ), sign != null ? sign.getBytes() : dummy );
        l_bundle.putByteArray( GETSTRCONST( 9 ), shop != null ? shop.getBytes() : dummy );
        l_bundle.putByteArray( GETSTRCONST( 18 ), uid != null ? uid.getBytes() : dummy );
        l_bundle.putLong( GETSTRCONST( 14 ), timestamp );
        l_bundle.putInt( GETSTRCONST( 4 ), 0 );
        // This fixed 2 is the status, not the operation; the operation was written under
        // GETSTRCONST(2).
        l_bundle.putInt( GETSTRCONST( 3 ), 2 );

        try {
            Class.forName( GETFQCN( 75 ) ).getMethod( GETSTRCONST( 83 ), Bundle.class ).invoke( null, l_bundle );
        } catch (Exception e) {
        }

    }

    /**
     * Sends subscription data as operation 16, the code onRequestSubscriptionData matched.
     */
    public void finishSubscData(final String data) {
        Bundle bundle = new Bundle();
        byte dummy[] = new String().getBytes();

        bundle.putInt( GETSTRCONST( 2 ), 16 );
        bundle.putByteArray( GETSTRCONST( 15 ), InAppBilling.mItemID != null ? InAppBilling.mItemID.getBytes() : dummy );
        bundle.putByteArray( GETSTRCONST( 22 ), InAppBilling.mCharRegion != null ? InAppBilling.mCharRegion.getBytes() : dummy );
        bundle.putByteArray( GETSTRCONST( 16 ), InAppBilling.mCharId != null ? InAppBilling.mCharId.getBytes() : dummy );
        bundle.putInt( GETSTRCONST( 4 ), 0 );
        bundle.putByteArray( GETSTRCONST( 3 ), data != null ? data.getBytes() : dummy );

        try {
            Class.forName( GETFQCN( 75 ) ).getMethod( GETSTRCONST( 83 ), Bundle.class ).invoke( null, bundle );
        } catch (Exception e) {
        }
    }

    public ServerInfo getServerInfo() {
        // Casts the superclass field; if it is not a ServerInfo this throws ClassCastException.
        return (ServerInfo) mServerInfo;
    }

    @Override
    public String getTUserId() {
        // These overrides forward to the HpkProxy singleton and return its answer unchanged.
        return HpkProxy.getInstance().getTUserId();
    }

    @Override
    public boolean isBillingSupported() {
        return HpkProxy.getInstance().isBillingSupported();
    }

    @Override
    public boolean notifyActivityResult(int requestCode, int resultCode, Intent intent) {
        return HpkProxy.getInstance().notifyActivityResult( requestCode, resultCode, intent );
    }

    @Override
    public void notifyPostNativePause() {
    	// The lifecycle notices below differ only in the extFunc code; none of them sends an
    	// Intent.
    	HpkProxy.getInstance().extFunc( InAppBillingPlugin.getActivityContext(), null, HpkProxy.EXT_IAB_NOTIFY_POST_NATIVE_PAUSE, null );
    }

    @Override
    public void notifyPostNativeResume() {
    	HpkProxy.getInstance().extFunc( InAppBillingPlugin.getActivityContext(), null, HpkProxy.EXT_IAB_NOTIFY_POST_NATIVE_RESUME, null );
    }

    @Override
    public void notifyPreNativePause() {
    	HpkProxy.getInstance().extFunc( InAppBillingPlugin.getActivityContext(), null, HpkProxy.EXT_IAB_NOTIFY_PRE_NATIVE_PAUSE, null );
    }

    @Override
    public void notifyPreNativeResume() {
    	HpkProxy.getInstance().extFunc( InAppBillingPlugin.getActivityContext(), null, HpkProxy.EXT_IAB_NOTIFY_PRE_NATIVE_RESUME, null );
    }

    @Override
    public void requestProductData(final String itemId) {
    	// The item list travels under EXT_IAB_LIST in a fresh Intent.
    	HpkProxy.getInstance().extFunc( InAppBillingPlugin.getActivityContext(), null, HpkProxy.EXT_IAB_REQUEST_PRODUCTDATA, new Intent().putExtra( HpkProxy.EXT_IAB_LIST, itemId ) );
    }

    @Override
    public void requestSubscriptionData() {
    	// This overload sends no Intent at all.
    	HpkProxy.getInstance().extFunc( InAppBillingPlugin.getActivityContext(), null, HpkProxy.EXT_IAB_REQUEST_SUBSCRIPTION_DATA, null );
    }

    @Override
    public void requestSubscriptionData(final String itemId) {
    	// Unlike the no-argument overload, this one passes the item id.
    	HpkProxy.getInstance().extFunc( InAppBillingPlugin.getActivityContext(), null, HpkProxy.EXT_IAB_REQUEST_SUBSCRIPTION_DATA, new Intent().putExtra( HpkProxy.EXT_IAB_ITEM_ID, itemId ) );
    }

    @Override
    public boolean requestTransaction(final String billingName) {
        // The work is posted to the main looper, and true is returned at once, before the request
        // runs. The real outcome arrives later through mPayListener.
        Handler mainHandler = new Handler(Looper.getMainLooper());

        mainHandler.post( new Runnable() {
            @Override
            public void run() {
                JSONObject extraData;

                // With empty extra data nothing happens: no transaction is created and no request
                // is sent. A JSON parse error also skips everything silently.
                if (!TextUtils.isEmpty( InAppBilling.mExtraData )) {
                    try {
                        String shop = HpkUtils.getShopName();
                        extraData = new JSONObject( InAppBilling.mExtraData );
                        // Replaces the shared current transaction. Any earlier transaction is no
                        // longer reachable through this field.
                        m_sCurrentTransaction = new TransactionInfo( extraData );

                        // Most shops save the transaction before the request. The shop name tested
                        // here and the two store versions skip that step; those store versions
                        // save after success instead. The GL shop first stores the raw extra data,
                        // which IABResultCallBack later parses for order_string, out_trade_no and
                        // billing_name.
                        if (!shop.equals( "tencent" ) && !(HpkUtils.isHuaweiChinaStoreV5() || HpkUtils.isHuaweiChinaStoreV6())) {
                            if (HpkUtils.isGLShop()) {
                                m_sCurrentTransaction.setExtraInfo( InAppBilling.mExtraData );
                            }

                            // Saved before the request, so the record already exists when the
                            // store's result arrives.
                            saveCurrentTransaction();
                        }

                        // Reached only when the extra data parsed as JSON.
                        HpkProxy.getInstance().requestTransaction( billingName );
                    } catch (JSONException e) {
                    }
                }
            }
        } );

        return true;
    }

    @Override
    public boolean restoreTransactions() {
        // Posted to the main looper like requestTransaction; true is returned before the restore
        // runs.
        Handler mainHandler = new Handler( Looper.getMainLooper() );

        mainHandler.post( new Runnable() {

            @Override
            public void run() {
                HpkProxy.getInstance().restoreTransactions();

                // Shops other than the GL shop also start the pending-transaction thread after the
                // restore request.
                if (!HpkUtils.isGLShop()) {
                    PendingTransaction.startThread();
                }
            }

        } );

        return true;
    }

    @Override
    public void sendNotifyConfirmation(final String notifyId) {
        // Honor confirms with the purchase token stored in onPurchasePending and ignores notifyId,
        // though the extra is still the notify id. m_sCurrentTransaction must be set.
        if (HpkUtils.isHonorStore()) {
            String purchaseToken = m_sCurrentTransaction.getPurchaseToken();
            HpkProxy.getInstance().extFunc( InAppBillingPlugin.getActivityContext(), null, HpkProxy.EXT_IAB_SEND_NOTIFY_CONFIRMATION, new Intent().putExtra( HpkProxy.EXT_IAB_NOTIFY_ID,
                purchaseToken ) );
        } else {
            // Every other store confirms with the notify id it was given.
            HpkProxy.getInstance().extFunc( InAppBillingPlugin.getActivityContext(), null, HpkProxy.EXT_IAB_SEND_NOTIFY_CONFIRMATION, new Intent().putExtra( HpkProxy.EXT_IAB_NOTIFY_ID, notifyId ) );
        }
    }

    @Override
    public void showDialog(final int dialogId, final String billingName) {
        Bundle bundle = new Bundle();
        bundle.putInt( HpkProxy.EXT_IAB_DIALOG_TYPE, dialogId );
        // The billing name travels under the item id key.
        bundle.putString( HpkProxy.EXT_IAB_ITEM_ID, billingName );
        // The dialog type and name are wrapped in a Bundle and copied into a fresh Intent with
        // putExtras.
        HpkProxy.getInstance().extFunc( InAppBillingPlugin.getActivityContext(), null, HpkProxy.EXT_IAB_SHOW_DIALOG, new Intent().putExtras( bundle ) );
    }

    /**
     * Sets the status and message exactly as given. Unlike the public int overload, it does no
     * mapping, so TS_PURCHASED stays 1.
     */
    private void IABResultCallBack(final int responseCode, final String message) {
        m_sCurrentTransaction.setResult( responseCode );
        m_sCurrentTransaction.setMessage( message );
        IABResultCallBack( m_sCurrentTransaction );
    }

    /**
     * Delivers a transaction's result as operation 2, with 1 under GETSTRCONST(4). The argument
     * becomes the shared current transaction, and the GL shop purchase flag is cleared first. The
     * shop field is a fixed string, and the pack id goes under key 21.
     */
    public void IABResultCallBack(final TransactionInfo transaction) {
        m_sCurrentTransaction = transaction;
        if (HpkUtils.isGLShop()) {
            HpkUtils.setOnPurchaseGLShop( false );
        }

        Bundle bundle = new Bundle();
        byte dummy[] = new String().getBytes();

        bundle.putInt( GETSTRCONST( 2 ), 2 );
        // This runs outside any try, so getId, getPurchaseId and getPackId must return non-null
        // strings.
        bundle.putByteArray( GETSTRCONST( 7 ), transaction.getId().getBytes() );
        bundle.putByteArray( GETSTRCONST( 17 ), transaction.getPurchaseId().getBytes() );
        bundle.putByteArray( GETSTRCONST( 9 ), "china".getBytes() );
        bundle.putByteArray( GETSTRCONST( 21 ), transaction.getPackId().getBytes() );
        // The message is included only for results other than 3. A delivered purchase omits it,
        // while a pending one includes "PENDING_TRANSACTION".
        if (transaction.getResult() != TS_DELIVERED_TO_PROFILE) {
            bundle.putByteArray( GETSTRCONST( 34 ), transaction.getMessage().getBytes() );
        }
        bundle.putInt( GETSTRCONST( 4 ), 1 );
        bundle.putInt( GETSTRCONST( 3 ), transaction.getResult() );

        // For the shop name tested here, the extra info replaces the pack id already stored under
        // key 21.
        if (HpkUtils.getShopName().equals( "tencent" )) {
            String orderId = transaction.getExtraInfo();
            bundle.putByteArray( GETSTRCONST( 21 ), orderId != null ? orderId.getBytes() : dummy );
        } else if (HpkUtils.isGLShop()) {
            try {
                // For the GL shop, the extra info must be JSON with order_string, out_trade_no and
                // billing_name; org.json's getString throws when one is missing. The catch then
                // returns, so no result is delivered for that transaction.
                JSONObject jobj = new JSONObject( transaction.getExtraInfo() );
                String order_string = jobj.getString( "order_string" );
                String out_trade_no = jobj.getString( "out_trade_no" );
                String billingName = jobj.getString( "billing_name" );

                bundle.putByteArray( GETSTRCONST( 10 ), out_trade_no != null ? out_trade_no.getBytes() : dummy );
                bundle.putByteArray( GETSTRCONST( 11 ), order_string != null ? order_string.getBytes() : dummy );
                // The trade number is the one onPurchaseSuccess stored for this shop; without it
                // the key holds a zero-length array.
                bundle.putByteArray( GETSTRCONST( 12 ), transaction.getTradeNo() != null ? transaction.getTradeNo().getBytes() : dummy );
                bundle.putByteArray( GETSTRCONST( 56 ), billingName != null ? billingName.getBytes() : dummy );
            } catch (Exception e) {
                return;
            }
        }

        try {
            // Uses the same reflective handler as the finish methods, and failures are swallowed
            // in the same way.
            Class.forName( GETFQCN( 75 ) ).getMethod( GETSTRCONST( 83 ), Bundle.class ).invoke( null, bundle );
        } catch (Exception e) {
        }

    }

}
