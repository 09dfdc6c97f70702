/*
 * Holds the reply data for a video: an integer openHttpDns and three lists for ads, playback
 * languages and per-language video groups. The lists nest other models, and each TrackVideoModel
 * in turn holds VideoModel entries that carry the playable urls. Setters store the given list
 * references directly, and each list is null until it is set.
 */
package com.melsanix.common.player.model;

import java.util.List;

/**
 * @function 请求返回数据model
 */
public class VideoInfoRspModel {

    /**
     * Defaults to 0 when unset, and nothing here restricts it to particular values.
     */
    private int openHttpDns;

    private List<AdListModel> adList;   //广告列表

    private List<TrackInfoModel> trackInfoModel;    //播放语言列表

    private List<TrackVideoModel> videoInfoList;    //视频列表


    public List<AdListModel> getAdList() {
        return adList;
    }

    public int getOpenHttpDns() {
        return openHttpDns;
    }

    public List<TrackInfoModel> getTrackInfoModel() {
        return trackInfoModel;
    }

    public List<TrackVideoModel> getVideoInfoList() {
        return videoInfoList;
    }

    public void setAdList(List<AdListModel> adList) {
        this.adList = adList;
    }

    public void setOpenHttpDns(int openHttpDns) {
        this.openHttpDns = openHttpDns;
    }

    public void setTrackInfoModel(List<TrackInfoModel> trackInfoModel) {
        this.trackInfoModel = trackInfoModel;
    }

    public void setVideoInfoList(List<TrackVideoModel> videoInfoList) {
        this.videoInfoList = videoInfoList;
    }

    @Override
    public String toString() {
        return "SDKMediaModel{" +
                "openHttpDns=" + openHttpDns +
                ", adList=" + adList +
                ", trackInfoModel=" + trackInfoModel +
                ", videoInfoList=" + videoInfoList +
                '}';
    }
}
