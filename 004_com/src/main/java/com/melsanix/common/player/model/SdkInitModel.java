/*
 * Holds the values passed when initialising playback: account and app ids, the video id and
 * episode number, and three numeric options. Each field has a plain getter and setter with no
 * checks. progress and resolution default to -1 and timeoutMillis to 0, so an unset progress or
 * resolution differs from an explicit 0.
 */
package com.melsanix.common.player.model;

/**
 * @description sdk初始化参数
 */
public class SdkInitModel {

    private String account_id;

    private String app_id;

    private String video_id;    //视频id

    private String episodeNo;   //剧集

    private int progress = -1;    //进度

    private int resolution = -1;  //码流配置

    /**
     * An int here, while SdkStartModel keeps its timeout as a long, so copying from SdkStartModel
     * into this field needs a narrowing cast.
     */
    private int timeoutMillis = 0;  //超时

    public String getAccount_id() {
        return account_id;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getEpisodeNo() {
        return episodeNo;
    }

    public int getProgress() {
        return progress;
    }

    public int getResolution() {
        return resolution;
    }

    public int getTimeoutMillis() {
        return timeoutMillis;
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

    public void setEpisodeNo(String episodeNo) {
        this.episodeNo = episodeNo;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public void setTimeoutMillis(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    @Override
    public String toString() {
        return "SdkInitModel{" +
                "account_id='" + account_id + '\'' +
                ", app_id='" + app_id + '\'' +
                ", video_id='" + video_id + '\'' +
                ", episodeNo='" + episodeNo + '\'' +
                ", progress=" + progress +
                ", timeoutMillis=" + timeoutMillis +
                '}';
    }
}
