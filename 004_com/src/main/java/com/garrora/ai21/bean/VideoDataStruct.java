package com.garrora.ai21.bean;

/**
 * One checked play of the AI21 player: the channel and programme it came from, what the check
 * tasks found (address, live times, Tencent ids, try-see and its free duration) and where to
 * start.
 */
public class VideoDataStruct {
    private final Channel channel;
    private final PlayerProgramme playerProgramme;
    /** 0 live, 1 on demand */
    private int playType;
    /** 0 NewTV, 1 Tencent */
    private int dataSource;
    private String playUrl = "";
    private String contentUUID = "";
    private String tencentVid = "";
    private String tencentCid = "";
    private long liveStartTime;
    private long liveEndTime;
    private boolean hasTime;
    private boolean trySee;
    /** free seconds of a try-see play */
    private int freeDuration;
    private int duration;
    private long historyPosition;

    public VideoDataStruct(Channel channel, PlayerProgramme playerProgramme) {
        this.channel = channel;
        this.playerProgramme = playerProgramme;
        this.contentUUID = playerProgramme.getContentUUID();
        this.historyPosition = playerProgramme.getHistoryPosition();
    }

    public Channel getChannel() {
        return channel;
    }

    public PlayerProgramme getPlayerProgramme() {
        return playerProgramme;
    }

    /** the VIP product ids of the programme, comma separated */
    public String getProductId() {
        return playerProgramme.getVipProductId();
    }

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

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getContentUUID() {
        return contentUUID;
    }

    public void setContentUUID(String contentUUID) {
        this.contentUUID = contentUUID;
    }

    public String getTencentVid() {
        return tencentVid;
    }

    public void setTencentVid(String tencentVid) {
        this.tencentVid = tencentVid;
    }

    public String getTencentCid() {
        return tencentCid;
    }

    public void setTencentCid(String tencentCid) {
        this.tencentCid = tencentCid;
    }

    public long getLiveStartTime() {
        return liveStartTime;
    }

    public void setLiveStartTime(long liveStartTime) {
        this.liveStartTime = liveStartTime;
    }

    public long getLiveEndTime() {
        return liveEndTime;
    }

    public void setLiveEndTime(long liveEndTime) {
        this.liveEndTime = liveEndTime;
    }

    public boolean isHasTime() {
        return hasTime;
    }

    public boolean getHasTime() {
        return hasTime;
    }

    public void setHasTime(boolean hasTime) {
        this.hasTime = hasTime;
    }

    public boolean isTrySee() {
        return trySee;
    }

    public void setTrySee(boolean trySee) {
        this.trySee = trySee;
    }

    public int getFreeDuration() {
        return freeDuration;
    }

    public void setFreeDuration(int freeDuration) {
        this.freeDuration = freeDuration;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getHistoryPosition() {
        return historyPosition;
    }

    public void setHistoryPosition(long historyPosition) {
        this.historyPosition = historyPosition;
    }

    @Override
    public String toString() {
        return "VideoDataStruct{channel=" + (channel == null ? null : channel.getChannelId())
                + ", programme=" + playerProgramme.getContentId() + ", playType=" + playType
                + ", dataSource=" + dataSource + ", playUrl=" + playUrl + ", trySee=" + trySee
                + ", freeDuration=" + freeDuration + "}";
    }
}
