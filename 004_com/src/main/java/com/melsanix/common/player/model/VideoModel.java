/*
 * Describes one playable stream: its url, a bit-stream name and id, and an integer video id, each
 * read and written through plain accessors. TrackVideoModel.getPlayInfoList() holds these entries.
 */
package com.melsanix.common.player.model;

/**
 * @description 视频url
 */
public class VideoModel {

    private String videoUrl;        //播放地址

    /**
     * voideBiteName and videoBiteId form the same kind of name and id pair that BitStream keeps as
     * bitStreamName and bitStreamId.
     */
    private String voideBiteName;   //码流名字

    private int videoBiteId;        //码流ID

    private int videoId;            //视频ID

    public int getVideoBiteId() {
        return videoBiteId;
    }

    public int getVideoId() {
        return videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVoideBiteName() {
        return voideBiteName;
    }

    public void setVideoBiteId(int videoBiteId) {
        this.videoBiteId = videoBiteId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVoideBiteName(String voideBiteName) {
        this.voideBiteName = voideBiteName;
    }

    @Override
    public String toString() {
        return "VideoModel{" +
                "videoUrl='" + videoUrl + '\'' +
                ", voideBiteName='" + voideBiteName + '\'' +
                ", videoBiteId='" + videoBiteId + '\'' +
                ", videoId='" + videoId + '\'' +
                '}';
    }
}
