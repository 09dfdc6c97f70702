package com.renrofen.aitv2.bean;

/**
 * What a player needs to open one programme: built by the play tasks (PlayerTaskFactory) from the
 * programme and its play check, read by the players (PlayerControlFactory).
 */
public class VideoDataStruct {
    private final MediaProgramme mediaProgramme;
    /** The programme's content type (ProgrammeType), choosing the player. */
    private final String programmeType;
    /** "1" for the NewTV live source, "2" for the Tencent one. */
    private String source = "";
    private int playType;
    private int dataSource;
    private String playUrl = "";
    private String contentUUID = "";
    private String programUUID = "";
    private String seriesId = "";
    private String programId = "";
    private String key = "";
    private String definitionStr = "";
    private String tencentVid = "";
    private String tencentCid = "";
    private String vipFlag = "";
    private String deviceID = "";
    private String categoryIds = "";
    private float price;
    private int duration;
    private int historyPosition;
    private long liveStartTime;
    private long liveEndTime;
    private boolean hasTime;
    private boolean resume;

    public VideoDataStruct(MediaProgramme mediaProgramme) {
        this.mediaProgramme = mediaProgramme;
        this.programmeType = mediaProgramme.getContentType();
        this.contentUUID = mediaProgramme.getContentUUID();
        this.seriesId = mediaProgramme.getProgramSetId();
        this.programId = mediaProgramme.getContentId();
    }

    public MediaProgramme getMediaProgramme() { return mediaProgramme; }
    public String getProgrammeType() { return programmeType; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public int getPlayType() { return playType; }
    public void setPlayType(int playType) { this.playType = playType; }
    public int getDataSource() { return dataSource; }
    public void setDataSource(int dataSource) { this.dataSource = dataSource; }
    public String getPlayUrl() { return playUrl; }
    public void setPlayUrl(String playUrl) { this.playUrl = playUrl; }
    public String getContentUUID() { return contentUUID; }
    public void setContentUUID(String contentUUID) { this.contentUUID = contentUUID; }
    public String getProgramUUID() { return programUUID; }
    public void setProgramUUID(String programUUID) { this.programUUID = programUUID; }
    public String getSeriesId() { return seriesId; }
    public void setSeriesId(String seriesId) { this.seriesId = seriesId; }
    public String getProgramId() { return programId; }
    public void setProgramId(String programId) { this.programId = programId; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getDefinitionStr() { return definitionStr; }
    public void setDefinitionStr(String definitionStr) { this.definitionStr = definitionStr; }
    public String getTencentVid() { return tencentVid; }
    public void setTencentVid(String tencentVid) { this.tencentVid = tencentVid; }
    public String getTencentCid() { return tencentCid; }
    public void setTencentCid(String tencentCid) { this.tencentCid = tencentCid; }
    public String getVipFlag() { return vipFlag; }
    public void setVipFlag(String vipFlag) { this.vipFlag = vipFlag; }
    public String getDeviceID() { return deviceID; }
    public void setDeviceID(String deviceID) { this.deviceID = deviceID; }
    public String getCategoryIds() { return categoryIds; }
    public void setCategoryIds(String categoryIds) { this.categoryIds = categoryIds; }
    public float getPrice() { return price; }
    public void setPrice(float price) { this.price = price; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public int getHistoryPosition() { return historyPosition; }
    public void setHistoryPosition(int historyPosition) { this.historyPosition = historyPosition; }
    public long getLiveStartTime() { return liveStartTime; }
    public void setLiveStartTime(long liveStartTime) { this.liveStartTime = liveStartTime; }
    public long getLiveEndTime() { return liveEndTime; }
    public void setLiveEndTime(long liveEndTime) { this.liveEndTime = liveEndTime; }
    public boolean getHasTime() { return hasTime; }
    public void setHasTime(boolean hasTime) { this.hasTime = hasTime; }
    public boolean isResume() { return resume; }
    public void setResume(boolean resume) { this.resume = resume; }
}
