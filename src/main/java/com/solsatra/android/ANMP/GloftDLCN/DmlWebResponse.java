/*
 * Mutable holder for the result of one web request: the request URL, the HTTP status code, the
 * body text and the ETag. It is filled either by the four-argument constructor or field by field
 * through the setters, and the getters return the fields as stored.
 */
package com.solsatra.android.ANMP.GloftDLCN;

/* 
 * Used to return web request's responses
 *  
 */
public class DmlWebResponse {

    private String      mRequestUrl         = null;
    /**
     * Defaults to 404, so an object built with the no-argument constructor reports not-found until
     * a code is set.
     */
    private int         mResponseCode       = 404;
    private String      mResponseString     = null;
    private String      mEtag               = null;

    public DmlWebResponse() {

    }

    public DmlWebResponse(String url, int responseCode, String responseString,
                          String etag) {
        mRequestUrl = url;
        mResponseCode = responseCode;
        mResponseString = responseString;
        mEtag = etag;
    }

    public String getEtag() {
        return mEtag;
    }

    public String getRequestUrl() {
        return mRequestUrl;
    }

    public String getResponse() {
        return mResponseString;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public void setEtag(String etag) {
        mEtag = etag;
    }

    public void setRequestUrl(String url) {
        mRequestUrl = url;
    }

    public void setResponse(String response) {
        mResponseString = response;
    }

    public void setResponseCode(int responseCode) {
        mResponseCode = responseCode;
    }
    
    // Response types
    final static public int RESPONSE_TYPE_ETAG      = 0;
    /**
     * These three constants are plain ints, 0, 1 and 2, that this class never reads itself.
     */
    final static public int RESPONSE_TYPE_STRING    = 1;
    final static public int RESPONSE_TYPE_ALL       = 2;
}
