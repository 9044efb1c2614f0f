/*
 * Defines the short Bundle key strings for purchase fields such as SKU, item type, payload,
 * purchase JSON and signature, and result codes. The constants are package-private, so only
 * classes in this package can refer to them.
 */
package com.solsatra.android.ANMP.GloftDLCN.iab;

public final class BundleKey
{

    /**
     * Each key must stay distinct, because two fields sharing a key would overwrite each other in
     * one Bundle.
     */
    static final String KEY_ITEM_ID = "a2";
    static final String KEY_ITEM_NUMBER = "b4";
    static final String KEY_ITEM_SKU = "a1";
    static final String KEY_ITEM_TOTAL = "b5";
    static final String KEY_ITEM_TYPE = "b3";
    static final String KEY_OPERATION = "a3";
    static final String KEY_ORDERSTRINGID = "b6";
    static final String KEY_OUTTRADENOID = "b7";
    static final String KEY_PAYLOAD = "a6";
    static final String KEY_PCHS_JSON = "a7";
    static final String KEY_PCHS_SIGNATURE = "a8";
    static final String KEY_PRODUCTS_ARRAY = "b1";
    static final String KEY_PRODUCTS_ARRAY_EXT = "b2";
    static final String KEY_REQUEST_CODE = "a9";
    static final String KEY_RSLT_MESSAGE = "a5";
    static final String KEY_RSLT_RESPONSE = "a4";
    static final String KEY_TRADENOID = "b8";

}
