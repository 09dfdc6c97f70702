/*
 * A plain holder for the parameters of one ad request: seventeen string properties and one
 * StringBuffer, each read and written through a getter and setter with no checks or side effects.
 * Every string property starts as an empty string, so its getter returns "" rather than null until
 * a setter stores something else, null included. No property depends on another, so callers decide
 * which ones must be set and in what order.
 */
package com.renrofen.plugin.special.Bean;

public class AdBean {

    /**
     * The empty-string defaults let callers concatenate or compare any field without a null check,
     * as long as no setter has been given null.
     */
    private String deviceID = "";
    private String appKey = "";
    private String channelCode = "";
    private String path = "";
    private String serverAddress = "";
    private String adType = "";
    private String columnID = "";
    private String seriesID = "";
    private String position = "";
    private String duration = "";
    private String extend = "";
    private String mid = "";
    private String aid = "";
    private String mtid = "";
    private String programID = "";
    private String location = "";
    private String url = "";

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getColumnID() {
        return columnID;
    }

    public void setColumnID(String columnID) {
        this.columnID = columnID;
    }

    /**
     * Unlike the string fields this one has no initial value, so getData returns null until
     * setData is called. The buffer is stored and returned as the same object, so a change made
     * through either reference is seen through the other.
     */
    private StringBuffer data;

    public StringBuffer getData() {
        return data;
    }

    public void setData(StringBuffer data) {
        this.data = data;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getSeriesID() {
        return seriesID;
    }

    public void setSeriesID(String seriesID) {
        this.seriesID = seriesID;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMid() {
        return mid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getAid() {
        return aid;
    }

    public String getMtid() {
        return mtid;
    }

    public void setMtid(String mtid) {
        this.mtid = mtid;
    }

    public String getProgramID() {
        return programID;
    }

    public void setProgramID(String programID) {
        this.programID = programID;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
