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
}
