/* Stand-in for the Tencent ktsdk (the SDK loaded from its plugin dex; not served by any registry): one programme of a rotate channel's video list. */
package com.tencent.ktsdk.main.sdkinterface.rotate;

public class RotateVideoInfo {
    private String svid;
    private String cid;
    private String title;
    private String secondTitle;
    private String pic228And128;
    private String pic640And360;
    private int type;
    private int uhdFlag;
    private int drm;
    private int timeOffset;
    private long playTime;
    private long duration;

    public String getSvid() {
        return svid;
    }

    public void setSvid(String svid) {
        this.svid = svid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSecondTitle(String secondTitle) {
        this.secondTitle = secondTitle;
    }

    public void setPic228And128(String pic228And128) {
        this.pic228And128 = pic228And128;
    }

    public void setPic640And360(String pic640And360) {
        this.pic640And360 = pic640And360;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUhdFlag(int uhdFlag) {
        this.uhdFlag = uhdFlag;
    }

    public int getDrm() {
        return drm;
    }

    public void setDrm(int drm) {
        this.drm = drm;
    }

    public int getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(int timeOffset) {
        this.timeOffset = timeOffset;
    }

    /** The server's play_time of the programme, in seconds. */
    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    /** Seconds. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
