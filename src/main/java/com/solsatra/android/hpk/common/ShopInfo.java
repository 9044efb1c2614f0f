/*
 * Holds store metadata as mutable properties: six strings and a string array of features, each
 * read and written through a plain getter and setter with no validation.
 */
package com.solsatra.android.hpk.common;

public class ShopInfo {
    private String id;
    private String billingProvider;
    private String code;
    private String name;
    private String version;
    private String market;
    /**
     * Stays null until setFeatures is called; setFeatures keeps the caller's array reference and
     * getFeatures returns that same array, so element changes made through either side are visible
     * to the other.
     */
    private String[] features = null;

    public String getBillingProvider(){
        return billingProvider;
    }

    public String getCode(){
        return code;
    }

    public String[] getFeatures(){
        return features;
    }

    public String getId(){
        return id;
    }

    public String getMarket(){
        return market;
    }

    public String getName(){
        return name;
    }

    public String getVersion(){
        return version;
    }

    public void setBillingProvider(String billingProvider){
        this.billingProvider = billingProvider;
    }

    public void setCode(String code){
        this.code = code;
    }

    public void setFeatures(String[] features){
        this.features = features;
    }

    public void setId(String id){
        this.id = id;
    }

    public void setMarket(String market){
        this.market = market;
    }

    public void setName(String name){
        this.name = name;
    }

    public void setVersion(String version){
        this.version = version;
    }
}
