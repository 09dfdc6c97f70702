/*
 * Holds the state of the current playback in static fields shared across the process. Setters
 * write the state, and readers such as PlayerErrorPublisher read the uuid, bitrate and play type
 * when building reports. The fields are null until set or reset, except len. reset clears every
 * field. resetPart keeps hbss, userId, title and channelId.
 */
package com.renrofen.plugin.player.screening.notice;

/**
 * <p>描述：需要上报的参数</p>
 */
public class CntvPlayInfo {

    private static String currentUuid;  // 当前播放视频的uuid
    private static String bitrate;      // 码率
    private static String hbss;         // hbss参数
    private static String userId;       // 用户ID
    private static String cdnCode;      // cdn厂商码
    private static String title;        // 视频标题名称
    private static String guid;
    private static String url;          // 播放链接
    /**
     * The only field with a starting value. Both resets put it back to "0" rather than the empty
     * string.
     */
    private static String len = "0";    // 视频总时长
    private static String channelId;    // 频道id
    /**
     * Null until a setter or a reset runs. After a reset it is "", which is neither "live" nor
     * "vod".
     */
    private static String playType;

    public static void setPlayTypeLive() {
        CntvPlayInfo.playType = "live";
    }

    public static void setPlayTypeVod() {
        CntvPlayInfo.playType = "vod";
    }

    public static String getPlayType() {
        return playType;
    }

    /**
     * The literal is compared first, so a null or empty playType gives false instead of throwing.
     */
    public static boolean isLive() {
        return "live".equals(playType);
    }


    public static String getCurrentUuid() {
        return currentUuid;
    }

    public static void setCurrentUuid(String currentUuid) {
        CntvPlayInfo.currentUuid = currentUuid;
    }

    public static String getBitrate() {
        return bitrate;
    }

    public static void setBitrate(String bitrate) {
        CntvPlayInfo.bitrate = bitrate;
    }

    public static String getHbss() {
        return hbss;
    }

    public static void setHbss(String hbss) {
        CntvPlayInfo.hbss = hbss;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        CntvPlayInfo.userId = userId;
    }

    public static String getCdnCode() {
        return cdnCode;
    }

    public static void setCdnCode(String cdnCode) {
        CntvPlayInfo.cdnCode = cdnCode;
    }

    public static String getTitle() {
        return title;
    }

    public static void setTitle(String title) {
        CntvPlayInfo.title = title;
    }

    public static String getGuid() {
        return guid;
    }

    public static void setGuid(String guid) {
        CntvPlayInfo.guid = guid;
    }

    public static String getUrl() {
        return url;
    }

    public static void setUrl(String url) {
        CntvPlayInfo.url = url;
    }

    public static String getLen() {
        return len;
    }

    public static void setLen(String len) {
        CntvPlayInfo.len = len;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static void setChannelId(String channelId) {
        CntvPlayInfo.channelId = channelId;
    }

    /**
     * After this call every getter returns "" rather than null, except getLen, which returns "0".
     */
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
     * Clears only the per-stream fields. hbss, userId, title and channelId keep their values.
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
}
