/*
 * Holds a review and record response for a video as six independent string fields, each with a
 * plain getter and setter. Values are kept as the returned text, and nothing here parses or
 * validates them. Callers must therefore handle null or empty fields themselves.
 */
package com.melsanix.common.player.model;

/**
 * @function 视频审核
 */
public class RecorderRspModel {

    /**
     * Kept apart from tvApproval, and the two are read and written independently of each other.
     */
    private String audioVideoApproval;  //手机APP音视频审核

    private String networkApproval;    //外网审核

    /**
     * Unlike the other five fields, this one is not printed by toString.
     */
    private String otherRecord;     //其他记录

    private String tudouRecord;     //土豆

    private String tvApproval;      //TV端音视频审核

    private String youkuRecord;     //优酷

    public String getAudioVideoApproval() {
        return audioVideoApproval;
    }

    public String getNetworkApproval() {
        return networkApproval;
    }

    public String getOtherRecord() {
        return otherRecord;
    }

    public String getTudouRecord() {
        return tudouRecord;
    }

    public String getTvApproval() {
        return tvApproval;
    }

    public String getYoukuRecord() {
        return youkuRecord;
    }

    public void setAudioVideoApproval(String audioVideoApproval) {
        this.audioVideoApproval = audioVideoApproval;
    }

    public void setNetworkApproval(String networkApproval) {
        this.networkApproval = networkApproval;
    }

    public void setOtherRecord(String otherRecord) {
        this.otherRecord = otherRecord;
    }

    public void setTudouRecord(String tudouRecord) {
        this.tudouRecord = tudouRecord;
    }

    public void setTvApproval(String tvApproval) {
        this.tvApproval = tvApproval;
    }

    public void setYoukuRecord(String youkuRecord) {
        this.youkuRecord = youkuRecord;
    }

    @Override
    public String toString() {
        return "RecorderRspModel{" +
                "tvApproval='" + tvApproval + '\'' +
                ", audioVideoApproval='" + audioVideoApproval + '\'' +
                ", networkApproval='" + networkApproval + '\'' +
                ", youkuRecord='" + youkuRecord + '\'' +
                ", tudouRecord='" + tudouRecord + '\'' +
                '}';
    }
}
