package com.renrofen.cms.bean;

import com.renrofen.utils.TimeUtils2;

import java.util.List;

/**
 * 直播播放信息
 */
public class LiveInfo {

    public String contentType;
    /** the fast channel's playlist item this live plays (FastChannelPlayer) */
    public FastItem fastItem;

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

    /** The live streams of every perspective of a multi-view live (MatchLivePresenter.getLiveUrlsFromContent). */
    public List<LiveUrls> multiplePerspectivesList;

    /** The video's live streams: the one that plays (at liveUrlsIndex) and the backups after it (LiveCutoffController). */
    public List<LiveUrls> liveUrlsList;
    public int liveUrlsIndex;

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
    /** the definitions of the live (its login-only ones among them), set by its play task */
    public DefinitionConfig definitionConfig;
    /** the live's codes and channel character, for the play reports */
    public String tpCode;
    public String tcCode;
    public String channelChar;
    /** free (trial) duration of a pay live; null or "0" when there is none */
    public String freeDuration;
    /** the free watching an incentive ad rewarded for this live, in seconds (0: none) */
    public int rewardDur;
    /** play position and real (live) position, in seconds as text, for the play reports */
    public String currentPositionSeconds;
    public String currentRealPositionSeconds;
    /** whether the live is in the incentive-ad pool, as the play check answers (isInAdPool) */
    private boolean isInAdPool;

    public boolean isInAdPool() {
        return isInAdPool;
    }

    public void setIsInAdPool(boolean isInAdPool) {
        this.isInAdPool = isInAdPool;
    }

    /** the real (live) position of the play, in ms, set by the live player */
    private Integer currentRealPosition;

    public Integer getCurrentRealPosition() {
        return currentRealPosition;
    }

    public void setCurrentRealPosition(Integer currentRealPosition) {
        this.currentRealPosition = currentRealPosition;
    }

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

    /** The live of a program of a page: its title and video (see LiveInfo(String, Video)). */
    public static LiveInfo create(Program program) {
        return new LiveInfo(program.getTitle(), program.getVideo());
    }

    /**
     * The live of a program's video: its live windows and its first live stream.
     */
    public LiveInfo(String title, Video video) {
        this.title = title;
        if (video != null) {
            this.liveParamList = video.getLiveParam();
            List<LiveUrls> urls = video.getLiveUrls();
            this.liveUrlsList = urls;
            if (urls != null && !urls.isEmpty()) {
                this.multipleLiveUrl = urls.get(0);
            }
        }
    }

    /**
     * The live of a TV content: its live windows, ids, title and vip product.
     */
    public LiveInfo(Content content) {
        this.content1 = content;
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

    /**
     * Whether the last live window has already ended; false without windows.
     */
    public boolean isLiveComplete() {
        long end = getEndTimeMills();
        return end > 0 && System.currentTimeMillis() > end;
    }

    /**
     * Whether the first live window has not started yet; false without windows.
     */
    public boolean isLiveUnStart() {
        long start = getStartTimeMills();
        return start > 0 && System.currentTimeMillis() < start;
    }

    /** Whether the player shows the title over the live. */
    public boolean showTitle;
    /** The live's 4K vip flag, as the content gives it. */
    public String vip4kFlag;
    /** Title of the multi-view (多视角) panel of this live. */
    public String multipleViewTitle;
    /** Index of the perspective playing in multiplePerspectivesList; 0 is the main one. */
    public int multiplePerspectivesIndex;
    /** Address of the chosen live stream. */
    public String liveUrl;
    /** Minutes of buffer the live keeps before its start and after its end. */
    public int bufferStartTime;
    public int bufferTime;
    /** The content the live was built from (race, match or cms content). */
    public BaseDataContent info;
    /** The cms content given to the constructor, null for the other constructors. */
    public Content content1;

    public void setInfo(BaseDataContent info) {
        this.info = info;
    }

    public BaseDataContent getInfo() {
        return info;
    }

    public void setmTitle(String title) {
        this.title = title;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    /** The id the pay check goes by (contentUUID). */
    public void setCheckUUID(String checkUUID) {
        this.contentUUID = checkUUID;
    }

    public void setContentUUID(String contentUUID) {
        this.contentUUID = contentUUID;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setVipFlag(String vipFlag) {
        this.vipFlag = vipFlag;
    }

    public String getVipFlag() {
        return vipFlag;
    }

    /** the vip product of the live (defPrdId) */
    public String getVipProductId() {
        return defPrdId;
    }

    public void setDefinitionConfig(DefinitionConfig definitionConfig) {
        this.definitionConfig = definitionConfig;
    }

    public DefinitionConfig getDefinitionConfig() {
        return definitionConfig;
    }

    public String getDefPrdId() {
        return defPrdId;
    }

    /** the definition from which the live asks for its vip product (defPrdId), as the definition menu marks it */
    public String definitionNewTV;
    /** set by the Tencent live player when a definition of the live is for members only: that definition */
    public boolean tencentDefinitionHasVip;
    public com.tencent.ktsdk.main.sdkinterface.player.KttvNetVideoInfo.DefnInfo tencentDefinitionHasVipDefnInfo;

    public void setVip4kFlag(String vip4kFlag) {
        this.vip4kFlag = vip4kFlag;
    }

    public void setSubstanceId(String substanceId) {
        this.substanceId = substanceId;
    }

    public String getSubstanceId() {
        return substanceId;
    }

    public void setSubstanceName(String substanceName) {
        this.substanceName = substanceName;
    }

    public void setLvChannelId(String lvChannelId) {
        this.lvChannelId = lvChannelId;
    }

    public void setLvChannelName(String lvChannelName) {
        this.lvChannelName = lvChannelName;
    }

    /** a channel that plays at any time: its live windows do not stop it */
    public boolean alwaysPlay;
    /** the channel id of the live, for the play reports */
    public String channelID;

    public boolean isAlwaysPlay() {
        return alwaysPlay;
    }

    public void setAlwaysPlay(boolean alwaysPlay) {
        this.alwaysPlay = alwaysPlay;
    }

    /** whether the pay check found this (pay) live paid for */
    public boolean paidState;

    public boolean isPaidState() {
        return paidState;
    }

    public void setPaidState(boolean paidState) {
        this.paidState = paidState;
    }

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public void setMultipleViewTitle(String multipleViewTitle) {
        this.multipleViewTitle = multipleViewTitle;
    }

    /** The live stream entry to play (same as setMultipleLiveUrl). */
    public void setLiveUrls(LiveUrls liveUrls) {
        this.multipleLiveUrl = liveUrls;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    /**
     * The live windows with the buffer (in minutes) kept before the start and after the end.
     */
    public void setLiveParamList(List<LiveParam> liveParamList, int bufferTime, int bufferStartTime) {
        setLiveParamList(liveParamList);
        this.bufferTime = bufferTime;
        this.bufferStartTime = bufferStartTime;
    }
}
