/*
 * Mutable holder of the video play fields that ReportBeacon reads when composing the
 * dt_video_start and dt_video_end events. Callers set the start, end and shared fields through
 * setters and then call ReportBeacon.reportVideoEvent, which reads every field synchronously
 * before queueing. Getters pass each field through CommonUtils.nullToEmpty. Most fields start as
 * "", but index, isAutoPlay, actionPos and playboxType have preset values. isAutoPlay, autoType,
 * actionPos and playboxType have no setter, so nothing in this class changes them.
 */
package com.tencent.ktsdk.report.beacon.model;

import com.tencent.ktsdk.common.net.CommonUtils;

/**
 * 视频打点相关参数
 */
public class VideoReportParam {
    // -------------------------- start
    private String startType = "";
    /**
     * Together with startType above, these fields are written to both the start event and the end
     * event.
     */
    private String startReason = "";
    private String contentType = "";
    private String contentId = "";
    private String length = "";

    // -------------------------- end
    private String playDuration = "";
    /**
     * Together with playDuration above, these fields are written only to the end event.
     */
    private String playEndStateTime = "";
    private String playStartStateTime = "";
    private String endReason = "";

    // ------------------------ 公共
    private String index = "0";     // 当前播放的视频剧集

    // -------------------------
    private String isAutoPlay = "0";
    /**
     * Together with isAutoPlay above, these fields fill the auto-play map of both events.
     * isAutoPlay, autoType and actionPos have no setter, so they keep their initial values.
     */
    private String autoType = "";
    private String actionPos = "jump";
    private String playVid = "";
    private String fmlVid = "";
    private String fmlCid = "";
    private String playSource = "";
    private String payType = "";
    private String vodf = "";
    private String payStatus = "";
    /**
     * Has no setter, so getPlayboxType returns "2".
     */
    private String playboxType = "2";

    /**
     * The value goes into both events under dt_start_type.
     */
    public String getStartType() {
        return CommonUtils.nullToEmpty(startType);
    }

    public String getStartReason() {
        return CommonUtils.nullToEmpty(startReason);
    }

    public String getContentType() {
        return CommonUtils.nullToEmpty(contentType);
    }

    public String getContentId() {
        return CommonUtils.nullToEmpty(contentId);
    }

    public String getLength() {
        return CommonUtils.nullToEmpty(length);
    }

    public String getPlayDuration() {
        return CommonUtils.nullToEmpty(playDuration);
    }

    public String getPlayEndStateTime() {
        return CommonUtils.nullToEmpty(playEndStateTime);
    }

    public String getPlayStartStateTime() {
        return CommonUtils.nullToEmpty(playStartStateTime);
    }

    public String getEndReason() {
        return CommonUtils.nullToEmpty(endReason);
    }

    /**
     * The value goes into both events under dt_video_index, and is "0" until setIndex is called.
     */
    public String getIndex() {
        return CommonUtils.nullToEmpty(index);
    }

    public String getIsAutoPlay() {
        return CommonUtils.nullToEmpty(isAutoPlay);
    }

    public String getAutoType() {
        return CommonUtils.nullToEmpty(autoType);
    }

    public String getActionPos() {
        return CommonUtils.nullToEmpty(actionPos);
    }

    public String getPlayVid() {
        return CommonUtils.nullToEmpty(playVid);
    }

    public String getFmlVid() {
        return CommonUtils.nullToEmpty(fmlVid);
    }

    public String getFmlCid() {
        return CommonUtils.nullToEmpty(fmlCid);
    }

    public String getPlaySource() {
        return CommonUtils.nullToEmpty(playSource);
    }

    public String getPayType() {
        return CommonUtils.nullToEmpty(payType);
    }

    public String getVodf() {
        return CommonUtils.nullToEmpty(vodf);
    }

    public String getPayStatus() {
        return CommonUtils.nullToEmpty(payStatus);
    }

    public String getPlayboxType() {
        return CommonUtils.nullToEmpty(playboxType);
    }

    /**
     * Setters store the argument as given, null included; the getters route it through
     * CommonUtils.nullToEmpty before it reaches the event maps.
     */
    public void setStartType(String startType) {
        this.startType = startType;
    }

    public void setStartReason(String startReason) {
        this.startReason = startReason;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setPlayDuration(String playDuration) {
        this.playDuration = playDuration;
    }

    public void setPlayEndStateTime(String playEndStateTime) {
        this.playEndStateTime = playEndStateTime;
    }

    public void setPlayStartStateTime(String playStartStateTime) {
        this.playStartStateTime = playStartStateTime;
    }

    public void setEndReason(String endReason) {
        this.endReason = endReason;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    /**
     * playVid, fmlVid, fmlCid, playSource, payType, vodf and payStatus feed the auto-play map of
     * both events under the snake_case keys that putAutoPlayParams writes.
     */
    public void setPlayVid(String playVid) {
        this.playVid = playVid;
    }

    public void setFmlVid(String fmlVid) {
        this.fmlVid = fmlVid;
    }

    public void setFmlCid(String fmlCid) {
        this.fmlCid = fmlCid;
    }

    public void setPlaySource(String playSource) {
        this.playSource = playSource;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setVodf(String vodf) {
        this.vodf = vodf;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }
}
