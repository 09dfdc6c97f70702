/*
 * Mutable holder for one video's attributes, with plain getters and setters that store values as
 * given and validate nothing; until set, numbers read 0 and strings read null.
 */
package com.tencent.ktsdk.rotate.player;

public class RotateVideoParams {
    private int width;
    private int height;
    private String title;
    private int format;
    private String url;
    private String vid;
    private String cid;
    private String coverUrl;
    private int bitrate; //视频码率值
    private long duration;
    private long position;
    private String language;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * vid, cid, coverUrl and bitrate have setters but no getters, so this class offers no way to
     * read them back.
     */
    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
