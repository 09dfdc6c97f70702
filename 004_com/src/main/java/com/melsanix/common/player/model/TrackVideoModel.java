/*
 * Groups VideoModel entries under one integer language type, and VideoInfoRspModel keeps a list of
 * these groups.
 */
package com.melsanix.common.player.model;

import java.util.List;

/**
 * 视频设置
 */
public class TrackVideoModel {

    private int languageType;

    /**
     * The setter stores the given List reference and the getter returns that same reference, so
     * changes made through either are visible here. The list is null until it is set.
     */
    private List<VideoModel> playInfoList;

    public int getLanguageType() {
        return languageType;
    }

    public List<VideoModel> getPlayInfoList() {
        return playInfoList;
    }

    public void setLanguageType(int languageType) {
        this.languageType = languageType;
    }

    public void setPlayInfoList(List<VideoModel> playInfoList) {
        this.playInfoList = playInfoList;
    }

    @Override
    public String toString() {
        return "TrackVideoModel{" +
                "languageType='" + languageType + '\'' +
                ", playInfoList=" + playInfoList +
                '}';
    }
}
