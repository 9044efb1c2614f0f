/*
 * Static pass-throughs to DataSharing for reading, checking, writing and deleting string values by
 * key. Each method forwards its arguments and returns DataSharing's result unchanged, with no
 * checks of its own.
 */
package com.solsatra.android.ANMP.GloftDLCN;

public class DataStorageWrapper {

    /* Shared data getter
     *  
     */
    public static String getSharedValue(String key) {
        return (DataSharing.getSharedValue(key));
    }

    /**
     * Shared data check
     *  
     */
    public static boolean isSharedValue(String key) {
        return (DataSharing.isSharedValue(key));
    }

    /**
     * Shared data setter
     *  
     */
    public static void setSharedValue(String key, String value) {
        DataSharing.setSharedValue(key, value);
    }

    /**
     * Shared data deleter
     *  
     */
    public static void deleteSharedValue(String key) {
        DataSharing.deleteSharedValue(key);
    }    
}
