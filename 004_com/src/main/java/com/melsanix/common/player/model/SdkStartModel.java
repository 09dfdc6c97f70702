/*
 * Holds the parameters for starting playback of one video. These are the ids, episode number,
 * start progress, chosen bit stream and language, login state, a timeout and two seek timings.
 * Every field has an unchecked getter and setter. progress, bitStreamId and language default to
 * -1, loginStatus to 0, and the three long values to 0. supportTryWatch is deprecated on the field
 * only; its getter and setter carry no mark, so callers are not warned.
 */
package com.melsanix.common.player.model;

/**
 * sdk开始播放参数
 */
public class SdkStartModel {

    private String video_id;    //视频id

    private String episodeNo;   //播放视频的集数

    private int progress = -1;    //进度

    /**
     * Defaults to -1, unlike BitStream.bitStreamId, which starts at 2. Code that copies between
     * the two should not rely on either default matching the other.
     */
    private int bitStreamId = -1;  //码流配置

    private int loginStatus = 0;  //登录状态

    @Deprecated
    private int supportTryWatch = 0;

    private int language = -1;  //语言

    private String account_id;

    /**
     * Stored as a long here, but as an int in SdkInitModel.
     */
    private long timeoutMillis = 0;  //超时

    /**
     * Both seek timings start at 0 and are stored exactly as given; nothing here computes or
     * checks them.
     */
    private long seekToDelayTims = 0;           //进度条滑动到触发api方法的时间

    private long seekCompleteDelayTims = 0;     //进度条seekTo后，加载完成的时间

    public String getAccount_id() {
        return account_id;
    }

    public int getBitStreamId() {
        return bitStreamId;
    }

    public String getEpisodeNo() {
        return episodeNo;
    }

    public int getLanguage() {
        return language;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public int getProgress() {
        return progress;
    }

    public long getSeekCompleteDelayTims() {
        return seekCompleteDelayTims;
    }

    public long getSeekToDelayTims() {
        return seekToDelayTims;
    }

    public int getSupportTryWatch() {
        return supportTryWatch;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public void setBitStreamId(int bitStreamId) {
        this.bitStreamId = bitStreamId;
    }

    public void setEpisodeNo(String episodeNo) {
        this.episodeNo = episodeNo;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSeekCompleteDelayTims(long seekCompleteDelayTims) {
        this.seekCompleteDelayTims = seekCompleteDelayTims;
    }

    public void setSeekToDelayTims(long seekToDelayTims) {
        this.seekToDelayTims = seekToDelayTims;
    }

    public void setSupportTryWatch(int supportTryWatch) {
        this.supportTryWatch = supportTryWatch;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    @Override
    public String toString() {
        return "SdkStartModel{" +
                "video_id='" + video_id + '\'' +
                ", episodeNo='" + episodeNo + '\'' +
                ", progress=" + progress +
                ", bitStreamId=" + bitStreamId +
                '}';
    }
}
