/*
 * Carries the body of a video-information request. It holds account and app ids, device and
 * version details, a mac address, and the video id with episode number. All ten fields are strings
 * set and read through unchecked accessors, so any value never set stays null.
 */
package com.melsanix.common.player.model;

/**
 * @function 视频信息请求体
 */
public class VideoInfoReqModel {

    /**
     * Uses the same account_id naming as ParameterModel and SdkInitModel, so values can be passed
     * across without renaming.
     */
    private String account_id;

    /**
     * vendor, model and system_version describe the device; they are plain text, and no format is
     * enforced.
     */
    private String vendor;      //生产厂家

    private String model;       //型号

    private String system_version;  //系统版本

    private String app_version;     //app版本

    private String sdk_version;     //SDk版本

    /**
     * Kept as free text, and no separator or letter-case format is checked.
     */
    private String mac_address;     //mac地址

    private String video_id;        //视频id

    private String episodeNo;       //剧集

    private String app_id;

    public String getAccount_id() {
        return account_id;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getApp_version() {
        return app_version;
    }

    public String getEpisodeNo() {
        return episodeNo;
    }

    public String getMac_address() {
        return mac_address;
    }

    public String getModel() {
        return model;
    }

    public String getSdk_version() {
        return sdk_version;
    }

    public String getSystem_version() {
        return system_version;
    }

    public String getVendor() {
        return vendor;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setEpisodeNo(String episodeNo) {
        this.episodeNo = episodeNo;
    }

    public void setMac_address(String mac_address) {
        this.mac_address = mac_address;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSdk_version(String sdk_version) {
        this.sdk_version = sdk_version;
    }

    public void setSystem_version(String system_version) {
        this.system_version = system_version;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    @Override
    public String toString() {
        return "VideoInfoReqModel{" +
                "account_id='" + account_id + '\'' +
                ", vendor='" + vendor + '\'' +
                ", model='" + model + '\'' +
                ", system_version='" + system_version + '\'' +
                ", app_version='" + app_version + '\'' +
                ", sdk_version='" + sdk_version + '\'' +
                ", mac_address='" + mac_address + '\'' +
                ", video_id='" + video_id + '\'' +
                ", episodeNo='" + episodeNo + '\'' +
                ", app_id='" + app_id + '\'' +
                '}';
    }
}
