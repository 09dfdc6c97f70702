package com.renrofen.cms.bean;

/**
 * 播放器当前播放数据（随播放动作上报给华为接口）
 * The player fills it: what plays (one of the content kinds), which item of it, and the product
 * and vip flag that decide the pay page.
 */
public class VideoDataStruct {
    private boolean live;
    private LiveInfo liveInfo;
    private Content content;
    private TencentContent tencentContent;
    private TencentSubContent tencentSubContent;
    private RaceContent raceContent;
    private RaceSubContent raceSubContent;
    private TxProgramCollectionContent txProgramCollectionContent;
    /** the short video playing: a ShortData or a Program */
    private Object shortData;
    /** index of the playing item in the content's list */
    private int currentIndex;
    private String contentType;
    private String defPrdId;
    private int defVipFlag;
    private TxProgramCollectionSubContent txProgramCollectionSubContent;
    private MatchBean.TxMatchContent txMatchContent;
    private MaiduiduiContent maiduiduiContent;
    private MaiduiduiSubContent maiduiduiSubContent;
    /** 轮播: the play is an alternate (carousel) item, with its id and title */
    private boolean alternate;
    private String alternateId;
    private String alternateTitle;
    /** program type and class of the played item */
    private String type;
    private String programClass;
    /** live channel id and name */
    private String substanceId;
    private String substanceName;
    private String vipFlag;
    private String vipProductId;
    private String playId;
    private boolean shortVideo;
    /** a fast channel's item: played from historyPosition (ms), where the channel is now */
    private boolean fast;
    private int historyPosition;
    /** reward duration granted by an incentive ad */
    private int rewardDur;
    /** play position in seconds, as text */
    private String currentPosition;
    private boolean flowAd;
    private boolean onCompletion;
    /** isPromotion of the played item ("1": the operation slot is reported) */
    private String promotion;
    /** the TV show (节目集) what plays belongs to, for the sensor's program fields */
    private String tvShowID;
    private String tvShowName;

    public String getTvShowID() {
        return tvShowID;
    }

    public void setTvShowID(String tvShowID) {
        this.tvShowID = tvShowID;
    }

    public String getTvShowName() {
        return tvShowName;
    }

    public void setTvShowName(String tvShowName) {
        this.tvShowName = tvShowName;
    }

    /** the opening and closing credits of what plays, in seconds (the seek bar's flags) */
    private long headTime;
    private long tailTime;

    public long getHeadTime() {
        return headTime;
    }

    public void setHeadTime(long headTime) {
        this.headTime = headTime;
    }

    public long getTailTime() {
        return tailTime;
    }

    public void setTailTime(long tailTime) {
        this.tailTime = tailTime;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public LiveInfo getLiveInfo() {
        return liveInfo;
    }

    public void setLiveInfo(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public TencentContent getTencentContent() {
        return tencentContent;
    }

    public void setTencentContent(TencentContent tencentContent) {
        this.tencentContent = tencentContent;
    }

    public TencentSubContent getTencentSubContent() {
        return tencentSubContent;
    }

    public void setTencentSubContent(TencentSubContent tencentSubContent) {
        this.tencentSubContent = tencentSubContent;
    }

    public RaceContent getRaceContent() {
        return raceContent;
    }

    public void setRaceContent(RaceContent raceContent) {
        this.raceContent = raceContent;
    }

    public RaceSubContent getRaceSubContent() {
        return raceSubContent;
    }

    public void setRaceSubContent(RaceSubContent raceSubContent) {
        this.raceSubContent = raceSubContent;
    }

    public TxProgramCollectionContent getTxProgramCollectionContent() {
        return txProgramCollectionContent;
    }

    public void setTxProgramCollectionContent(TxProgramCollectionContent txProgramCollectionContent) {
        this.txProgramCollectionContent = txProgramCollectionContent;
    }

    public Object getShortData() {
        return shortData;
    }

    public void setShortData(Object shortData) {
        this.shortData = shortData;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getDefPrdId() {
        return defPrdId;
    }

    public void setDefPrdId(String defPrdId) {
        this.defPrdId = defPrdId;
    }

    public int getDefVipFlag() {
        return defVipFlag;
    }

    public void setDefVipFlag(int defVipFlag) {
        this.defVipFlag = defVipFlag;
    }

    public TxProgramCollectionSubContent getTxProgramCollectionSubContent() {
        return txProgramCollectionSubContent;
    }

    public void setTxProgramCollectionSubContent(TxProgramCollectionSubContent txProgramCollectionSubContent) {
        this.txProgramCollectionSubContent = txProgramCollectionSubContent;
    }

    public MatchBean.TxMatchContent getTxMatchContent() {
        return txMatchContent;
    }

    public void setTxMatchContent(MatchBean.TxMatchContent txMatchContent) {
        this.txMatchContent = txMatchContent;
    }

    public MaiduiduiContent getMaiduiduiContent() {
        return maiduiduiContent;
    }

    public void setMaiduiduiContent(MaiduiduiContent maiduiduiContent) {
        this.maiduiduiContent = maiduiduiContent;
    }

    public MaiduiduiSubContent getMaiduiduiSubContent() {
        return maiduiduiSubContent;
    }

    public void setMaiduiduiSubContent(MaiduiduiSubContent maiduiduiSubContent) {
        this.maiduiduiSubContent = maiduiduiSubContent;
    }

    public boolean isAlternate() {
        return alternate;
    }

    public void setAlternate(boolean alternate) {
        this.alternate = alternate;
    }

    public String getAlternateId() {
        return alternateId;
    }

    public void setAlternateId(String alternateId) {
        this.alternateId = alternateId;
    }

    public String getAlternateTitle() {
        return alternateTitle;
    }

    public void setAlternateTitle(String alternateTitle) {
        this.alternateTitle = alternateTitle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProgramClass() {
        return programClass;
    }

    public void setProgramClass(String programClass) {
        this.programClass = programClass;
    }

    public String getSubstanceId() {
        return substanceId;
    }

    public void setSubstanceId(String substanceId) {
        this.substanceId = substanceId;
    }

    public String getSubstanceName() {
        return substanceName;
    }

    public void setSubstanceName(String substanceName) {
        this.substanceName = substanceName;
    }

    public String getVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(String vipFlag) {
        this.vipFlag = vipFlag;
    }

    public String getVipProductId() {
        return vipProductId;
    }

    public void setVipProductId(String vipProductId) {
        this.vipProductId = vipProductId;
    }

    public String getPlayId() {
        return playId;
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    public boolean isFast() {
        return fast;
    }

    public void setFast(boolean fast) {
        this.fast = fast;
    }

    public int getHistoryPosition() {
        return historyPosition;
    }

    public void setHistoryPosition(int historyPosition) {
        this.historyPosition = historyPosition;
    }

    public boolean isShortVideo() {
        return shortVideo;
    }

    public void setShortVideo(boolean shortVideo) {
        this.shortVideo = shortVideo;
    }

    public int getRewardDur() {
        return rewardDur;
    }

    public void setRewardDur(int rewardDur) {
        this.rewardDur = rewardDur;
    }

    public String getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(String currentPosition) {
        this.currentPosition = currentPosition;
    }

    public boolean isFlowAd() {
        return flowAd;
    }

    public void setFlowAd(boolean flowAd) {
        this.flowAd = flowAd;
    }

    public boolean isOnCompletion() {
        return onCompletion;
    }

    public void setOnCompletion(boolean onCompletion) {
        this.onCompletion = onCompletion;
    }

    public String getPromotion() {
        return promotion;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    // what the player layer reads and sets on the playing item
    /** the play resumes a history position */
    public boolean isResume;
    private DefinitionConfig definitionConfig;
    private String title;
    private String programId;
    private String channelId;
    private String channelName;

    public DefinitionConfig getDefinitionConfig() {
        return definitionConfig;
    }

    public void setDefinitionConfig(DefinitionConfig definitionConfig) {
        this.definitionConfig = definitionConfig;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /** the play type (0) and data source (0: a flow ad, 1: an episode) of a multi-vod play */
    private int playType;
    private int dataSource;
    /** the Tencent cover (cid) and video (vid) ids of what plays */
    private String tencentCid;
    private String tencentVid;

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public int getDataSource() {
        return dataSource;
    }

    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }

    public String getTencentCid() {
        return tencentCid;
    }

    public void setTencentCid(String tencentCid) {
        this.tencentCid = tencentCid;
    }

    public String getTencentVid() {
        return tencentVid;
    }

    public void setTencentVid(String tencentVid) {
        this.tencentVid = tencentVid;
    }

    /** whether the pay check found what plays paid for; the definition from which it asks for its vip product */
    private boolean paidState;
    public String definitionNewTV;

    public boolean isPaidState() {
        return paidState;
    }

    public String getDefinitionNewTV() {
        return definitionNewTV;
    }

    /** a Maiduidui episode's video id and its series id (MaiduiduiVodController) */
    private String mddVideoId;
    private String mddEpisodeNo;
    /** whether a non-member tries what plays, and its free part in seconds */
    private boolean trySee;
    private String freeDuration;

    public String getMddVideoId() {
        return mddVideoId;
    }

    public void setMddVideoId(String mddVideoId) {
        this.mddVideoId = mddVideoId;
    }

    public String getMddEpisodeNo() {
        return mddEpisodeNo;
    }

    public void setMddEpisodeNo(String mddEpisodeNo) {
        this.mddEpisodeNo = mddEpisodeNo;
    }

    public boolean isTrySee() {
        return trySee;
    }

    public void setTrySee(boolean trySee) {
        this.trySee = trySee;
    }

    public String getFreeDuration() {
        return freeDuration;
    }

    public void setFreeDuration(String freeDuration) {
        this.freeDuration = freeDuration;
    }

    /** the address and bit rate the CNTV players open (002's players) */
    private String playUrl;
    private int bitrate;

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }
}
