/*
 * Holds a fixed set of string fields named for an ad request, such as device, app key, channel,
 * server address, ad type, column, series, program and position, plus a StringBuffer of data. It
 * does no checking or conversion: each setter stores its argument as given and each getter returns
 * the stored value. Callers fill the fields one by one and read them back, and there is no
 * required order of calls.
 */
package com.renrofen.plugin.special.Bean;

public class AdBean {
    /**
     * Every String field starts as the empty string, so a getter returns "" rather than null
     * unless a setter was called with null.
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

    /**
     * Unlike the String fields, data has no initializer and stays null until setData is called.
     */
    private StringBuffer data;

    private String location = "";
    private String url = "";

    public AdBean() {
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setColumnID(String columnID) {
        this.columnID = columnID;
    }

    public void setSeriesID(String seriesID) {
        this.seriesID = seriesID;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setMtid(String mtid) {
        this.mtid = mtid;
    }

    public void setProgramID(String programID) {
        this.programID = programID;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getPath() {
        return path;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public String getAdType() {
        return adType;
    }

    public String getColumnID() {
        return columnID;
    }

    public String getSeriesID() {
        return seriesID;
    }

    public String getPosition() {
        return position;
    }

    public String getDuration() {
        return duration;
    }

    public String getExtend() {
        return extend;
    }

    public String getMid() {
        return mid;
    }

    public String getAid() {
        return aid;
    }

    public String getMtid() {
        return mtid;
    }

    public String getProgramID() {
        return programID;
    }

    public String getLocation() {
        return location;
    }

    public String getUrl() {
        return url;
    }


    /**
     * Returns the stored StringBuffer itself, so appending through the result changes the buffer
     * this bean holds, and every holder of that reference sees the change.
     */
    public StringBuffer getData() {
        return data;
    }

    /**
     * Keeps the caller's buffer reference, so later changes the caller makes to it show through
     * getData.
     */
    public void setData(StringBuffer data) {
        this.data = data;
    }
}
