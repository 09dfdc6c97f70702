/*
 * Holds the details of the current playback session in process-wide static fields, so every caller
 * reads and writes one shared copy without needing an instance. Play type can only be set through
 * setPlayTypeLive or setPlayTypeVod, and isLive compares it with "live". reset sets every field to
 * an empty string except len, which goes back to "0". resetPart does the same but keeps hbss,
 * userId, title and channelId. Until a setter or reset runs, every field except len is null.
 */
package com.renrofen.plugin.player.screening.notice;

public class CntvPlayInfo {
    private static String playType;
    private static String currentUuid;
    private static String bitrate;
    private static String hbss;
    private static String userId;
    private static String cdnCode;
    private static String title;
    private static String guid;
    private static String url;
    /**
     * len starts at "0" instead of null, and both reset methods restore "0", so it is the one
     * field that is never empty after a reset.
     */
    private static String len = "0";
    private static String channelId;


    public static String getBitrate() {
        return bitrate;
    }

    public static String getCdnCode() {
        return cdnCode;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static String getCurrentUuid() {
        return currentUuid;
    }

    public static String getGuid() {
        return guid;
    }

    public static String getHbss() {
        return hbss;
    }

    public static String getLen() {
        return len;
    }

    public static String getPlayType() {
        return playType;
    }

    public static String getTitle() {
        return title;
    }

    public static String getUrl() {
        return url;
    }

    public static String getUserId() {
        return userId;
    }

    public static boolean  isLive(){
      // Calling equals on the literal means a null playType, as before any setter or reset, yields
      // false instead of throwing.
      return    "live".equals(playType);
    };


    public static void reset() {
        playType = "";
        currentUuid = "";
        bitrate = "";
        hbss = "";
        userId = "";
        cdnCode = "";
        title = "";
        guid = "";
        url = "";
        len = "0";
        channelId = "";
    }

    /**
     * Unlike reset, this leaves hbss, userId, title and channelId as they were.
     */
    public static void resetPart() {
        playType = "";
        currentUuid = "";
        bitrate = "";
        cdnCode = "";
        guid = "";
        url = "";
        len = "0";
    }

    public static void setBitrate(String bitrate) {
        CntvPlayInfo.bitrate = bitrate;
    }

    public static void setCdnCode(String cdnCode) {
        CntvPlayInfo.cdnCode = cdnCode;
    }

    public static void setChannelId(String channelId) {
        CntvPlayInfo.channelId = channelId;
    }

    public static void setCurrentUuid(String currentUuid) {
        CntvPlayInfo.currentUuid = currentUuid;
    }

    public static void setGuid(String guid) {
        CntvPlayInfo.guid = guid;
    }

    public static void setHbss(String hbss) {
        CntvPlayInfo.hbss = hbss;
    }

    public static void setLen(String len) {
        CntvPlayInfo.len = len;
    }

    public static void setPlayTypeLive() {
        CntvPlayInfo.playType = "live";
    }

    public static void setPlayTypeVod() {
        CntvPlayInfo.playType = "vod";
    }

    public static void setTitle(String title) {
        CntvPlayInfo.title = title;
    }

    public static void setUrl(String url) {
        CntvPlayInfo.url = url;
    }

    public static void setUserId(String userId) {
        CntvPlayInfo.userId = userId;
    }
}
