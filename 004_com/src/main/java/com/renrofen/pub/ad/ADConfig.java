package com.renrofen.pub.ad;

import android.text.TextUtils;

/**
 * The context of the content being shown, for ad requests (column, series, program, duration ...).
 * One shared instance per process, written by the screens through AdProxy and read when ad
 * parameters are built (AdContract, AdRemoteService).
 */
public class ADConfig {

    private static final ADConfig INSTANCE = new ADConfig();

    public static ADConfig get() {
        return INSTANCE;
    }

    private String carousel;
    private String programId;
    private String seriesID;
    private String seriesUUID;
    private String categoryIds;
    private boolean categoryIdsSet;
    private String vipFlag;
    private String duration;
    private String columnId;
    private String secondColumnId;
    private String videoType;
    private String videoClass;
    private String source;
    private String tag;
    private String pName;
    private boolean living;

    private ADConfig() {
    }

    /** Clears every value, as when the content being shown is left. */
    public synchronized void reset() {
        carousel = null;
        programId = null;
        seriesID = null;
        seriesUUID = null;
        categoryIds = null;
        categoryIdsSet = false;
        vipFlag = null;
        duration = null;
        columnId = null;
        secondColumnId = null;
        videoType = null;
        videoClass = null;
        source = null;
        tag = null;
        pName = null;
        living = false;
    }

    /** 详情页广告配置顺序 */
    public String getCarousel() {
        return carousel;
    }

    public void setCarousel(String carousel) {
        this.carousel = carousel;
    }

    /** 节目ID */
    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    /** 成片Id */
    public String getSeriesID() {
        return seriesID;
    }

    /** The series now shown, and whether it is a live one. */
    public void setSeriesID(String seriesID, boolean isLive) {
        this.seriesID = seriesID;
        this.living = isLive;
    }

    /** 视频系列ID(专辑ID) */
    public String getSeriesUUID() {
        return seriesUUID;
    }

    public void setSeriesUUID(String seriesUUID) {
        this.seriesUUID = seriesUUID;
    }

    /** 栏目id列表 */
    public String getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(String categoryIds) {
        this.categoryIds = categoryIds;
        this.categoryIdsSet = true;
    }

    /** True once setCategoryIds was called (since the last reset). */
    public boolean isHasCategoryIdsHasBeenSet() {
        return categoryIdsSet;
    }

    public String getVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(String vipFlag) {
        this.vipFlag = vipFlag;
    }

    /** 播放时长(秒), as text */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /** 播放时长(秒); 0 when empty or not a number. */
    public int getIntSecondDuration() {
        if (!TextUtils.isEmpty(duration)) {
            try {
                return Integer.parseInt(duration);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /** 播放时长(毫秒) */
    public int getIntMillisDuration() {
        return getIntSecondDuration() * 1000;
    }

    /** 频道id(一级栏目ID) */
    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getSecondColumnId() {
        return secondColumnId;
    }

    public void setSecondColumnId(String secondColumnId) {
        this.secondColumnId = secondColumnId;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getVideoClass() {
        return videoClass;
    }

    public void setVideoClass(String videoClass) {
        this.videoClass = videoClass;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public boolean isLiving() {
        return living;
    }

    public void setLiving(boolean living) {
        this.living = living;
    }
}
