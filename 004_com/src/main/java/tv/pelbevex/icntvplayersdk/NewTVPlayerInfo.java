/*
 * Mutable settings holder handed to NewTvPlayerWrapper.getPlayer by NewTVConcatPlayer, which also
 * rewrites its URL, total duration and start position when switching programs. Fields without a
 * modifier are package-private, so classes in this package can read them directly as well as
 * through the getters. Most setters store their argument unchanged. The two content ID setters
 * ignore null or empty input, and setPreAdItems copies the items into a list owned by this object.
 */
package tv.pelbevex.icntvplayersdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import tv.pelbevex.icntvplayersdk.ad.PreAdItem;

public class NewTVPlayerInfo
{
    /**
     * Package-private like the next fields up to bandWidth, so same-package code can bypass the
     * accessors.
     */
    String deviceId;

    String appKey;

    String channeId;

    String columnId;

    float price;

    String resolution;

    /**
     * Starts as "" and setSeriesContentID accepts only non-empty values, so this field is never
     * null and cannot be cleared back to empty once set.
     */
    String seriesContentID = "";// 剧集编号

    /**
     * Same rule as seriesContentID, enforced by setProgramContentID.
     */
    String programContentID = "";// 节目编号

    int playType;

    /**
     * Read and written only by getDuration and setDuration; kept apart from totalDurationMs, which
     * resetPlayer fills.
     */
    int durationMs;

    String extend;

    String playUrl;

    /**
     * resetPlayer copies the program's history position here, in milliseconds.
     */
    int startPosition;

    /**
     * Backed by two accessor pairs, getCdnDispatchURl/setCdnDispatchURl and
     * getCdnDispathURl/setCdnDispathURl, which all read or write this one field.
     */
    String cdnDispathURl;

    String dynamicKeyUrl;

    String dhDecryption;

    String fSource;

    String cpCode;

    String drmUrl;

    /**
     * Defaults to "", but setAppVersion stores null if given it; the same holds for platformId
     * below.
     */
    String appVersion = "";

    int bandWidth;

    /**
     * Stays 0 until setAdModel is called.
     */
    private int adModel;

    private String platformId = "";

    private int delayToPlayDurationMs;

    /**
     * Set by NewTVConcatPlayer.resetPlayer to the program's duration, which it has checked to be
     * positive.
     */
    private int totalDurationMs;

    private int customRefreshDeltaMs;

    /**
     * 是否请求广告
     */
    private boolean requestAd = true;

    /**
     * 前贴片集合
     */
    private List<PreAdItem> preAdItems;

    /**
     * 是否需要请求AudioFocus
     */
    private boolean requestAudioFocus = false;

    private String uuid;
    private String userId;
    private String model;
    private String terminalId;

    /**
     * Kept independently of preAdItems; neither setter touches the other field.
     */
    private String preAdJsonData;

    public int getAdModel() {
        return adModel;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getBandWidth() {
        return bandWidth;
    }

    /**
     * Same field as getCdnDispathURl below.
     */
    public String getCdnDispatchURl() {
        return cdnDispathURl;
    }

    public String getCdnDispathURl() {
        return cdnDispathURl;
    }

    public String getChanneId() {
        return channeId;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getCpCode() {
        return cpCode;
    }

    public int getCustomRefreshDeltaMs() {
        return customRefreshDeltaMs;
    }

    public int getDelayToPlayDurationMs() {
        return delayToPlayDurationMs;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDhDecryption() {
        return dhDecryption;
    }

    public String getDrmUrl() {
        return drmUrl;
    }

    /**
     * Returns durationMs, not totalDurationMs.
     */
    public int getDuration() {
        return durationMs;
    }

    public String getDynamicKeyUrl() {
        return dynamicKeyUrl;
    }



    public String getExtend() {
        return extend;
    }

    public String getModel() {
        return model;
    }

    public String getPlatformId() {
        return platformId;
    }

    public int getPlayType() {
        return playType;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    /**
     * Returns the internal list itself, so changes made through it alter this object; null until
     * setPreAdItems has run once.
     */
    public List<PreAdItem> getPreAdItems() {
        return preAdItems;
    }

    public String getPreAdJsonData() {
        return preAdJsonData;
    }

    public float getPrice() {
        return price;
    }

    public String getProgramContentID() {
        return programContentID;
    }

    public String getResolution() {
        return resolution;
    }

    public String getSeriesContentID() {
        return seriesContentID;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public int getTotalDurationMs() {
        return totalDurationMs;
    }

    public String getUserId() {
        return userId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getfSource() {
        return fSource;
    }

    public boolean isRequestAd() {
        return requestAd;
    }

    public boolean isRequestAudioFocus() {
        return requestAudioFocus;
    }

    public void setAdModel(int adModel) {
        this.adModel = adModel;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBandWidth(int bandWidth) {
        this.bandWidth = bandWidth;
    }

    public void setCdnDispatchURl(String cdnDispath) {
        cdnDispathURl = cdnDispath;
    }

    public void setCdnDispathURl(String cdnDispath) {
        cdnDispathURl = cdnDispath;
    }

    public void setChanneId(String channeId) {
        this.channeId = channeId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }

    public void setCustomRefreshDeltaMs(int customRefreshDeltaMs) {
        this.customRefreshDeltaMs = customRefreshDeltaMs;
    }

    public void setDelayToPlayDurationMs(int delayToPlayDurationMs) {
        this.delayToPlayDurationMs = delayToPlayDurationMs;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDhDecryption(String dhDecryption) {
        this.dhDecryption = dhDecryption;
    }

    public void setDrmUrl(String drmUrl) {
        this.drmUrl = drmUrl;
    }

    public void setDuration(int duration) {
        durationMs = duration;
    }

    public void setDynamicKeyUrl(String dynamicKeyUrl) {
        this.dynamicKeyUrl = dynamicKeyUrl;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    /**
     * The list is created on the first call and then reused: each call clears it and copies the
     * given items in, so later changes to the caller's list do not reach it. Passing null empties
     * the list and then throws NullPointerException from addAll.
     */
    public void setPreAdItems(List<PreAdItem> preItems) {
        if (this.preAdItems == null) {
            this.preAdItems = new ArrayList<>();
        }

        this.preAdItems.clear();
        this.preAdItems.addAll(preItems);
    }

    public void setPreAdJsonData(String preAdJsonData) {
        this.preAdJsonData = preAdJsonData;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setProgramContentID(String programContentID) {
        // TextUtils.isEmpty treats null and "" alike, so both leave the previous value in place.
        if (!TextUtils.isEmpty(programContentID)) {
            this.programContentID = programContentID;
        }
    }

    public void setRequestAd(boolean requestAd) {
        this.requestAd = requestAd;
    }

    public void setRequestAudioFocus(boolean requestAudioFocus) {
        this.requestAudioFocus = requestAudioFocus;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setSeriesContentID(String seriesContentID) {
        if (!TextUtils.isEmpty(seriesContentID)) {
            this.seriesContentID = seriesContentID;
        }
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setTotalDurationMs(int totalDurationMs) {
        this.totalDurationMs = totalDurationMs;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setfSource(String fSource) {
        this.fSource = fSource;
    }

    /**
     * Prints every field, preAdItems through the list's own toString, so a list never set prints
     * as preAdItems=null.
     */
    @Override
    public String toString() {
        return "NewTVPlayerInfo{" + "playType=" + playType + ", deviceId='" + deviceId + '\'' + ", appKey='" + appKey + '\'' + ", channeId='" + channeId + '\''
                + ", columnId='" + columnId + '\'' + ", price=" + price + ", resolution='" + resolution + '\'' + ", seriesContentID='" + seriesContentID + '\''
                + ", programContentID='" + programContentID + '\'' + ", durationMs=" + durationMs + ", extend='" + extend + '\'' + ", playUrl='" + playUrl + '\''
                + ", startPosition=" + startPosition + ", cdnDispathURl='" + cdnDispathURl + '\'' + ", dynamicKeyUrl='" + dynamicKeyUrl + '\'' + ", dhDecryption='"
                + dhDecryption + '\'' + ", fSource='" + fSource + '\'' + ", cpCode='" + cpCode + '\'' + ", drmUrl='" + drmUrl + '\'' + ", appVersion='" + appVersion
                + '\'' + ", bandWidth=" + bandWidth + ", adModel=" + adModel + ", platformId='" + platformId + '\'' + ", delayToPlayDurationMs=" + delayToPlayDurationMs
                + ", totalDurationMs=" + totalDurationMs + ", customRefreshDeltaMs=" + customRefreshDeltaMs + ", requestAd=" + requestAd + ", preAdItems=" + preAdItems
                + ", requestAudioFocus=" + requestAudioFocus + ", uuid='" + uuid + '\'' + ", userId='" + userId + '\'' + ", model='" + model + '\'' + ", terminalId='"
                + terminalId + '\'' + ", preAdJsonData='" + preAdJsonData + '\'' + '}';
    }
}
