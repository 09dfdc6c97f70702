package com.renrofen.cms.bean;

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
}
