/*
 * Mutable holder for one screening device and the media sent to it. ScreeningManager fills in
 * name, ip, port and discovery attributes when a service is resolved. ScreeningPlayer reads ip and
 * port to address commands and copies the media fields into the JSON body of each one. The CMS
 * strings start empty and vdnVersion starts at VERSION_V1, so these are sent even when never set.
 * url, type, extra and bitrate start null.
 */
package tv.newtv.screening;

import java.util.Map;

import org.json.JSONObject;

/**
 * 服务设备信息
 */
public class ScreeningServiceInfo {

    /**
     * 直播参数KEY
     */
    public static final String  LIVE_PARAM_KEY          = "liveParam";

    /**
     * 远程控制KEY
     */
    public static final String  REMOTE_CONTROL_KEY      = "remoteControl";

    /**
     * 点播URL KEY
     */
    public static final String  VOD_URL_KEY             = "vodUrl";

    /**
     * 连接请求KEY
     */
    public static final String  CONNECT_REQUEST_KEY     = "connectRequest";

    /**
     * 投屏版本 1.0
     */
    public static final String  VERSION_V1              = "V1";
    /**
     * 投屏版本 2.0
     */
    public static final String  VERSION_V2              = "V2";

    /**
     * 设备名称
     */
    private String              name;

    /**
     * IP地址
     */
    private String              ip;

    /**
     * 端口号
     */
    private int                 port;

    /**
     * 发现设备的TXT属性
     */
    private Map                 Attributes;

    /**
     * 直播和点播的URL
     */
    private String              url;

    /**
     * 频道信息
     */
    private String              channel;

    /**
     * 播放类型（直播和点播）
     */
    private String              type;

    /**
     * 点播的起始时间
     */
    private int                 startTime       = 0 ;

    /**
     * Caller-defined JSON sent as the extra field of each command; the object itself is held, so
     * changes made to it after setExtra appear in later commands.
     */
    private JSONObject          extra ;

    /**
     * Quality setting, sent only when non-empty; ScreeningPlayer.setBitrate writes it just before
     * sending the bitrate command.
     */
    private String              bitrate ;

    /**
     * Overwritten by ScreeningPlayer with each action it sends, so it holds the latest command
     * rather than a value a caller set earlier.
     */
    private String              action ;

    /**
     * 点播和直播信息
     * 数据来源 CMS
     */
    private String              source          = "";
    private String              actionType      = "";
    private String              contentType     = "";
    private String              contentId       = "";
    private String              focusId         = "";
    /**
     * Stays V1 unless play or setVdnVersion changes it; the value is both sent and passed to the
     * url encryption.
     */
    private String              vdnVersion         = VERSION_V1;

    /**
     * 设置设备IP
     *
     * @param ip
     */
    public void setIp(String ip) {
        // An empty ip makes ScreeningPlayer drop every command for this info.
        this.ip = ip;
    }

    /**
     * 设置设备名称
     *
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 设置设备端口号
     *
     * @param port
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * 设置设备Source
     *
     * @param source
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * 设置开始点播时间
     *
     * @param startTime
     */
    public void setStartTime(int startTime) {
        // Sent as startingTime in every command; 0 unless set.
        this.startTime = startTime;
    }

    /**
     * 设置投屏播放类型信息，直播（liveParam）或者点播（vodUrl）
     *
     * @param type
     */
    public void setType(String type) {
        // If left empty, ScreeningPlayer sets it to VOD_URL_KEY before sending the first command.
        this.type = type;
    }

    /**
     * 设置直播或点播信息
     *
     * @param url
     */
    public void setUrl(String url) {
        // Sent as uuid: encrypted when it is a valid http or https address, otherwise passed
        // through as given, null included.
        this.url = url;
    }

    /**
     * 设置投屏版本
     *
     * @param vdnVersion
     */
    public void setVdnVersion(String vdnVersion) {
        this.vdnVersion = vdnVersion;
    }

    /**
     * 获取设备名
     *
     * @return
     */
    public String getName() {
        return name;
    }

    /**
     * 获取IP地址
     *
     * @return
     */
    public String getIp() {
        return ip;
    }

    /**
     * 获取端口号
     *
     * @return
     */
    public int getPort() {
        return port;
    }

    /**
     * 获取发现的设备的TXT属性
     *
     * @return
     */
    public Map getAttributes() {
        return Attributes;
    }

    /**
     * 设置发现的设备的属性信息
     *
     * @param attributes
     */
    public void setAttributes(Map attributes) {

        // Keeps the caller's map itself, so later changes to it show in getAttributes and
        // toString.
        this.Attributes = attributes;
    }

    /**
     * 直播或点播地址获取
     *
     * @return
     */
    public String getUrl() {
        return url;
    }

    /**
     * 频道信息（废弃）
     *
     * @return
     */
    @Deprecated
    public String getChannel() {
        return channel;
    }

    /**
     * 获取投屏播放类型
     *
     * @return
     */
    public String getType() {
        return type;
    }

    /**
     * 获取点播开始时间
     *
     * @return
     */
    public int getStartTime() {
        return startTime;
    }

    /**
     * 获取自定义参数
     *
     * @return
     */
    public JSONObject getExtra() {
        // Returns the held object, so edits made through it change what later commands send.
        return extra;
    }

    // 清晰度
    public String getBitrate(){
        return bitrate;
    }

    // 操作指令
    public String getAction(){
        return action;
    }

    /**
     * 设置自定义参数
     *
     * @param extra 自定义参数
     */
    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    /**
     * 获取Source
     *
     * @return
     */
    public String getSource() {
        return source;
    }

    public String getActionType() {
        return actionType;
    }

    /**
     * 获取类型
     *
     * @return
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * 获取节目ID
     *
     * @return
     */
    public String getContentId() {
        return contentId;
    }

    public String getVdnVersion() {
        return vdnVersion;
    }

    /**
     * 获取共振ID
     *
     * @return
     */
    public String getFocusId() {
        return focusId;
    }

    /**
     * 设置action
     * @param action
     */
    public void setAction(String action) {
        // ScreeningPlayer calls this on every command, replacing any value a caller set.
        this.action = action;
    }

    /**
     * 设置ActionType
     * @param  actionType
     */
    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /**
     * 设置bitrate 清晰度
     * @param  bitrate
     */
    public  void setBitrate(String bitrate){
        this.bitrate = bitrate;
    }

    /**
     * 设置频道信息（废弃）
     *
     * @param channel
     */
    @Deprecated
    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * 设置节目ID
     *
     * @param contentId
     */
    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    /**
     * 设置节目类型
     *
     * @param contentType
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * 设置共振ID
     *
     * @param focusId
     */
    public void setFocusId(String focusId) {
        this.focusId = focusId;
    }

    @Override
    public String toString() {
        // Lists every field, the deprecated channel included; ScreeningManager and ScreeningPlayer
        // build their description strings from it.
        return "ScreeningServiceInfo{vdnVersion='" + vdnVersion + '\'' +
                "name='" + name + '\'' +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                ", Attributes=" + Attributes +
                ", url='" + url + '\'' +
                ", channel='" + channel + '\'' +
                ", type='" + type + '\'' +
                ", startTime=" + startTime +
                ", extra=" + extra +
                ", bitrate='" + bitrate + '\'' +
                ", action='" + action + '\'' +
                ", source='" + source + '\'' +
                ", actionType='" + actionType + '\'' +
                ", contentType='" + contentType + '\'' +
                ", contentId='" + contentId + '\'' +
                ", focusId='" + focusId + '\'' +
                '}' ;
    }

}
