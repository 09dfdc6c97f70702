package com.tencent.odk.client.storage;

/**
 * One stored exception of the stats SDK (a row of ExceptionDbHelper's table): its row id, content,
 * md5, last occurrence time and how many times it occurred.
 */
public class ExceptionRecord {
    private long id;
    private String content;
    private String md5;
    private long lastOccurTime;
    private int times;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getLastOccurTime() {
        return lastOccurTime;
    }

    public void setLastOccurTime(long lastOccurTime) {
        this.lastOccurTime = lastOccurTime;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
