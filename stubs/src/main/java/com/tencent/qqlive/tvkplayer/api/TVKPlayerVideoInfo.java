/* Stand-in for the Tencent TVK player SDK (not served by any registry): the video handed to the player (ids, play type, and the request/report/config maps it carries). */
package com.tencent.qqlive.tvkplayer.api;

import java.util.HashMap;
import java.util.Map;

public class TVKPlayerVideoInfo {
    private String vid = "";
    private String cid = "";
    private int playType;
    private boolean needCharge;
    private Object extraObject;
    private final Map<String, String> extraRequestParamsMap = new HashMap<>();
    private final Map<String, String> adRequestParamMap = new HashMap<>();
    private final Map<String, String> configMap = new HashMap<>();
    private final Map<String, Object> configObjectMap = new HashMap<>();
    private final Map<String, String> proxyExtraMap = new HashMap<>();
    private final Map<String, String> adReportInfoMap = new HashMap<>();
    private final Map<String, String> adParamsMap = new HashMap<>();
    private TVKProperties reportInfoProperties = new TVKProperties();

    public String getVid() { return vid; }
    public void setVid(String vid) { this.vid = vid; }
    public String getCid() { return cid; }
    public void setCid(String cid) { this.cid = cid; }
    public int getPlayType() { return playType; }
    public void setPlayType(int playType) { this.playType = playType; }
    public boolean isNeedCharge() { return needCharge; }
    public void setNeedCharge(boolean needCharge) { this.needCharge = needCharge; }
    public Object getExtraObject() { return extraObject; }
    public void setExtraObject(Object extraObject) { this.extraObject = extraObject; }

    public void addExtraRequestParamsMap(String key, String value) { extraRequestParamsMap.put(key, value); }
    public Map<String, String> getExtraRequestParamsMap() { return extraRequestParamsMap; }
    public String getExtraRequestParamValue(String key, String defValue) {
        String value = extraRequestParamsMap.get(key);
        return value != null ? value : defValue;
    }

    public void addAdRequestParamMap(String key, String value) { adRequestParamMap.put(key, value); }
    public Map<String, String> getAdRequestParamMap() { return adRequestParamMap; }

    public void addConfigMap(String key, String value) { configMap.put(key, value); }
    public void addConfigMap(String key, Object value) { configObjectMap.put(key, value); }
    public void removeConfigMap(String key) { configMap.remove(key); configObjectMap.remove(key); }
    public boolean configMapContainsKey(String key) { return configMap.containsKey(key) || configObjectMap.containsKey(key); }
    public Map<String, String> getConfigMap() { return configMap; }
    public String getConfigMapValue(String key, String defValue) {
        String value = configMap.get(key);
        return value != null ? value : defValue;
    }
    public Object getConfigMapValue(String key, Object defValue) {
        Object value = configObjectMap.containsKey(key) ? configObjectMap.get(key) : configMap.get(key);
        return value != null ? value : defValue;
    }

    public void addProxyExtraMap(String key, String value) { proxyExtraMap.put(key, value); }
    public Map<String, String> getProxyExtraMap() { return proxyExtraMap; }

    /** Adds every entry of map; null adds nothing. */
    public void addAdReportInfoMap(Map<String, String> map) { if (map != null) adReportInfoMap.putAll(map); }
    public Map<String, String> getAdReportInfoMap() { return adReportInfoMap; }

    /** Adds every entry of map; null adds nothing. */
    public void addAdParamsMap(Map<String, String> map) { if (map != null) adParamsMap.putAll(map); }
    public Map<String, String> getAdParamsMap() { return adParamsMap; }

    public TVKProperties getReportInfoProperties() { return reportInfoProperties; }
    public void setReportInfoProperties(TVKProperties properties) { this.reportInfoProperties = properties != null ? properties : new TVKProperties(); }
}
