/*
 * Holds one advertisement entry as six string fields. Each field is set and read through a plain
 * getter and setter with no checks, so any of them may be null or empty. Values such as adTime
 * stay as text, and nothing here converts them to numbers. VideoInfoRspModel carries lists of
 * these objects through getAdList().
 */
package com.melsanix.common.player.model;

/**
 * 广告列表
 */
public class AdListModel {

    /**
     * The content kind is stored as free text, and no set of allowed values is enforced.
     */
    private String adContentType;

    private String adId; //广告id

    private String adPostion;   //广告位置

    private String adTime;      //广告播放时长

    private String adType;      //广告类型

    private String adUrl;   //广告地址

    public String getAdContentType() {
        return adContentType;
    }

    public String getAdId() {
        return adId;
    }

    public String getAdPostion() {
        return adPostion;
    }

    public String getAdTime() {
        return adTime;
    }

    public String getAdType() {
        return adType;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdContentType(String adContentType) {
        this.adContentType = adContentType;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdPostion(String adPostion) {
        this.adPostion = adPostion;
    }

    public void setAdTime(String adTime) {
        this.adTime = adTime;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    @Override
    public String toString() {
        return "AdModel{" +
                "adType='" + adType + '\'' +
                ", adTime='" + adTime + '\'' +
                ", adUrl='" + adUrl + '\'' +
                ", adId='" + adId + '\'' +
                ", adContentType='" + adContentType + '\'' +
                ", adPostion='" + adPostion + '\'' +
                '}';
    }
}
