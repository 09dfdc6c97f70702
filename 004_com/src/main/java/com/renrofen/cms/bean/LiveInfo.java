package com.renrofen.cms.bean;

import com.renrofen.utils.TimeUtils2;

import java.util.List;

/**
 * 直播播放信息
 */
public class LiveInfo {

    public String contentType;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Content types starting with "tx" (case-insensitive) are Tencent live sources.
     */
    public boolean tencentSource() {
        return contentType != null && contentType.toLowerCase().startsWith("tx");
    }

    /** 海报图 (horizontal poster) shown before the live starts. */
    private String hImage;

    /** The live stream entry (url, liveId, regression) chosen for this live. */
    private LiveUrls multipleLiveUrl;

    /**
     * Seconds before (negative) or after the end at which the live is refreshed again once it ends.
     */
    public long bufferEndTime;

    /** The live windows; each LiveParam holds its play start and end ("yyyy-MM-dd HH:mm:ss"). */
    private List<LiveParam> liveParamList;

    public String getHImage() {
        return hImage;
    }

    public void setHImage(String hImage) {
        this.hImage = hImage;
    }

    public LiveUrls getMultipleLiveUrl() {
        return multipleLiveUrl;
    }

    public void setMultipleLiveUrl(LiveUrls multipleLiveUrl) {
        this.multipleLiveUrl = multipleLiveUrl;
    }

    public List<LiveParam> getLiveParamList() {
        return liveParamList;
    }

    public void setLiveParamList(List<LiveParam> liveParamList) {
        this.liveParamList = liveParamList;
    }

    /**
     * Start of the first live window in epoch milliseconds, 0 without windows.
     */
    public long getStartTimeMills() {
        if (liveParamList == null || liveParamList.isEmpty()) {
            return 0L;
        }
        return TimeUtils2.parseDateMillis(liveParamList.get(0).getPlayStartTime(), TimeUtils2.FORMAT_DATE_TIME);
    }

    /**
     * End of the last live window in epoch milliseconds, 0 without windows.
     */
    public long getEndTimeMills() {
        if (liveParamList == null || liveParamList.isEmpty()) {
            return 0L;
        }
        return TimeUtils2.parseDateMillis(liveParamList.get(liveParamList.size() - 1).getPlayEndTime(), TimeUtils2.FORMAT_DATE_TIME);
    }

    /** The programme title of the live (the block's or program's title). */
    public String title;
    /** The content (substance) the live belongs to, for the play reports. */
    public String substanceId;
    public String substanceName;
    /** the live content's ids; the pay check (chkPayLivePlay) goes by contentUUID */
    public String contentId;
    public String contentUUID;
    public String viewId;
    /** the channel the live is on */
    public String lvChannelId;
    public String lvChannelName;
    /** the vip product of the live, its vip flag as a number (defVipFlag, null when not set) and as text */
    public String defPrdId;
    public Integer defVipFlag;
    public String vipFlag;

    public String getContentId() {
        return contentId;
    }

    public String getContentUUID() {
        return contentUUID;
    }

    public String getCheckUUID() {
        return contentUUID;
    }

    public LiveInfo() {
    }

    /**
     * The live of a program's video: its live windows and its first live stream.
     */
    public LiveInfo(String title, Video video) {
        this.title = title;
        if (video != null) {
            this.liveParamList = video.getLiveParam();
            List<LiveUrls> urls = video.getLiveUrls();
            if (urls != null && !urls.isEmpty()) {
                this.multipleLiveUrl = urls.get(0);
            }
        }
    }

    /**
     * The live of a TV content: its live windows, ids, title and vip product.
     */
    public LiveInfo(Content content) {
        if (content != null) {
            this.title = content.title;
            this.contentId = content.contentID;
            this.contentUUID = content.contentUUID;
            this.contentType = content.contentType;
            this.vipFlag = content.vipFlag;
            this.defPrdId = content.vipProductId;
            this.liveParamList = content.liveParam;
        }
    }

    /**
     * Drops the live windows that have already ended (called when a live starts or ends), so the
     * first window left is the current or the next one.
     */
    public void checkliveParamList() {
        if (liveParamList == null) {
            return;
        }
        long now = System.currentTimeMillis();
        List<LiveParam> left = new java.util.ArrayList<>();
        for (LiveParam param : liveParamList) {
            long end = TimeUtils2.parseDateMillis(param.getPlayEndTime(), TimeUtils2.FORMAT_DATE_TIME);
            if (end <= 0 || end >= now) {
                left.add(param);
            }
        }
        liveParamList = left;
    }

    /**
     * Whether now lies inside the live windows (from the first start to the last end); false
     * without windows.
     */
    public boolean isLiveTime() {
        long start = getStartTimeMills();
        long end = getEndTimeMills();
        long now = System.currentTimeMillis();
        return start > 0 && end > 0 && now >= start && now <= end;
    }
}
