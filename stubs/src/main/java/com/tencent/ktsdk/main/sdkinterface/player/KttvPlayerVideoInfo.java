/* Stand-in for the Tencent ktsdk (the SDK loaded from its plugin dex; not served by any registry): the video the app asks the player to open (ids, play type, and the request/report/config maps). */
package com.tencent.ktsdk.main.sdkinterface.player;

import java.util.HashMap;
import java.util.Map;

public class KttvPlayerVideoInfo {
    private String vid = "";
    private String cid = "";
    private String pid = "";
    private int playType;
    private int ottVideoType;
    private boolean needCharge;
    private Object extraObject;
    private final Map<String, String> extraRequestParamsMap = new HashMap<>();
    private final Map<String, String> adRequestParamMap = new HashMap<>();
    private final Map<String, String> configMap = new HashMap<>();
    private final Map<String, String> proxyExtraMap = new HashMap<>();
    private final Map<String, String> otherParamsMap = new HashMap<>();
    private Map<String, String> reportInfoMap;
    private Map<String, String> adReportInfoMap;
    private Map<String, ?> adParamsMap;

    public KttvPlayerVideoInfo() {
    }

    public KttvPlayerVideoInfo(int playType, String vid, String cid) {
        this.playType = playType;
        this.vid = vid;
        this.cid = cid;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /** 1 vod, 2 live, 8 rotate (loop) play. */
    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public int getOttVideoType() {
        return ottVideoType;
    }

    public void setOttVideoType(int ottVideoType) {
        this.ottVideoType = ottVideoType;
    }

    public boolean isNeedCharge() {
        return needCharge;
    }

    public void setNeedCharge(boolean needCharge) {
        this.needCharge = needCharge;
    }

    public Object getExtraObject() {
        return extraObject;
    }

    public void setExtraObject(Object extraObject) {
        this.extraObject = extraObject;
    }

    public void addExtraRequestParamsMap(String key, String value) {
        extraRequestParamsMap.put(key, value);
    }

    public Map<String, String> getExtraRequestParamsMap() {
        return extraRequestParamsMap;
    }

    public String getExtraRequestParamValue(String key, String defValue) {
        String value = extraRequestParamsMap.get(key);
        return value != null ? value : defValue;
    }

    public void addAdRequestParamMap(String key, String value) {
        adRequestParamMap.put(key, value);
    }

    public Map<String, String> getAdRequestParamMap() {
        return adRequestParamMap;
    }

    public void addConfigMap(String key, String value) {
        configMap.put(key, value);
    }

    public void removeConfigMap(String key) {
        configMap.remove(key);
    }

    public Map<String, String> getConfigMap() {
        return configMap;
    }

    public String getConfigMapValue(String key, String defValue) {
        String value = configMap.get(key);
        return value != null ? value : defValue;
    }

    public void addProxyExtraMap(String key, String value) {
        proxyExtraMap.put(key, value);
    }

    public Map<String, String> getProxyExtraMap() {
        return proxyExtraMap;
    }

    public void addOtherParamsMap(String key, String value) {
        otherParamsMap.put(key, value);
    }

    /** The value stored under key by addOtherParamsMap, or null. */
    public String getOtherParams(String key) {
        return otherParamsMap.get(key);
    }

    public Map<String, String> getReportInfoMap() {
        return reportInfoMap;
    }

    public void setReportInfoMap(Map<String, String> reportInfoMap) {
        this.reportInfoMap = reportInfoMap;
    }

    public Map<String, String> getAdReportInfoMap() {
        return adReportInfoMap;
    }

    public void setAdReportInfoMap(Map<String, String> adReportInfoMap) {
        this.adReportInfoMap = adReportInfoMap;
    }

    /** The ad params; callers read the values as String or as Object, as they stored them. */
    @SuppressWarnings("unchecked")
    public <V> Map<String, V> getAdParamsMap() {
        return (Map<String, V>) adParamsMap;
    }

    public void setAdParamsMap(Map<String, ?> adParamsMap) {
        this.adParamsMap = adParamsMap;
    }
}
