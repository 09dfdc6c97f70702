/*
 * Pairs a playback language id with its display name; a list of these is returned by
 * VideoInfoRspModel.getTrackInfoModel().
 */
package com.melsanix.common.player.model;

/**
 * 播放语言列表
 */
public class TrackInfoModel {

    private String trackInfoName;   //语言名字

    private int trackInfoId;    //语言ID

    public int getTrackInfoId() {
        return trackInfoId;
    }

    public String getTrackInfoName() {
        return trackInfoName;
    }

    public void setTrackInfoId(int trackInfoId) {
        this.trackInfoId = trackInfoId;
    }

    public void setTrackInfoName(String trackInfoName) {
        this.trackInfoName = trackInfoName;
    }

    @Override
    public String toString() {
        return "TrackInfoModel{" +
                "trackInfoName='" + trackInfoName + '\'' +
                ", trackInfoId='" + trackInfoId + '\'' +
                '}';
    }
}
