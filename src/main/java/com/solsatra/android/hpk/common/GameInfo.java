/*
 * Holds game configuration as plain mutable properties: twelve string settings and three boolean
 * flags, each with its own getter and setter. Setters store the value as given, with no checks,
 * trimming or conversion, so an unset string reads back as null and an unset flag as false.
 * HpkDispatcher.getGameInfo hands out the instance that ShopManager holds, so writes through these
 * setters are seen by every later reader of that instance.
 */
package com.solsatra.android.hpk.common;

public class GameInfo {
    private String igp;
    private String ggi;
    private String operator;
    private String portalCode;
    private String platform;
    private String pid;
    private String clientId;
    private String transport;
    private String version;
    private String versionCode;
    private String downloadSource;
    private String  nameSpace;
    /**
     * The three flags stay false until their setter is called; nothing here derives them from the
     * string settings.
     */
    private boolean useAgeAppropriate;
    private boolean useChannelAccount;
    private boolean useAlipaySandbox;

    /**
     * The capital T makes this a separate method, not an override of Object.toString, so string
     * concatenation and logging of a GameInfo do not call it; it returns the fixed text "game"
     * whatever the fields hold.
     */
    public String ToString(){
        return "game";
    }

    public String getClientID() {
        return clientId;
    }

    public String getDownloadSource() {
        return downloadSource;
    }

    public String getGGI(){
        return ggi;
    }

    public String getIGP(){
        return igp;
    }

    public String getNameSpace(){
        return  nameSpace;
    }

    public String getOperator(){
        return operator;
    }

    public String getPID(){
        return pid;
    }

    public String getPlatform(){
        return platform;
    }

    public String getPortalCode(){
        return portalCode;
    }

    public String getTransport(){ return transport; }

    public boolean getUseAgeAppropriate() { return useAgeAppropriate; }

    public boolean getUseAlipaySandbox() { return useAlipaySandbox; }

    public boolean getUseChannelAccount() { return useChannelAccount; }

    public String getVersion() {
        return version;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setClientID(String clientId) { this.clientId = clientId; }

    public void setDownloadSource(String downloadSource) {
        this.downloadSource = downloadSource;
    }

    public void setGGI(String ggi){
        this.ggi = ggi;
    }

    public void setIGP(String igp){
        this.igp = igp;
    }

    public void setNameSpace(String nameSpace){
        this.nameSpace = nameSpace;
    }

    public void setOperator(String operator){
        this.operator = operator;
    }

    public void setPID(String pid){
        this.pid = pid;
    }

    public void setPlatform(String platform){
        this.platform = platform;
    }

    public void setPortalCode(String portalCode){
        this.portalCode = portalCode;
    }

    public void setTransport(String transport) { this.transport = transport; }

    public void setUseAgeAppropriate(boolean useAgeAppropriate) { this.useAgeAppropriate = useAgeAppropriate; }

    public void setUseAlipaySandbox(boolean useAlipaySandbox) { this.useAlipaySandbox = useAlipaySandbox; }

    public void setUseChannelAccount(boolean useChannelAccount) { this.useChannelAccount = useChannelAccount; }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
