/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.tvkplayer.api;

public class TVKPlayerVideoInfo {
    public void addAdParamsMap(java.util.Map<String,String> p0) { }
    public void addAdRequestParamMap(String p0, String p1) { }
    public void addConfigMap(String p0, Object p1) { }
    public void addConfigMap(String p0, String p1) { }
    public void addExtraRequestParamsMap(String p0, String p1) { }
    public void addProxyExtraMap(String p0, String p1) { }
    public void configMapContainsKey(String p0) { }
    public String getAdRequestParamMap() { return null; }
    public java.util.Map<String,String> getConfigMap() { return null; }
    public String getConfigMapValue(String p0, Object p1) { return null; }
    public String getConfigMapValue(String p0, String p1) { return null; }
    public String getExtraRequestParamValue(String p0, String p1) { return null; }
    public java.util.Map<String,String> getExtraRequestParamsMap() { return null; }
    public int getPlayType() { return 0; }
    public java.util.Map<String,String> getProxyExtraMap() { return null; }
    public com.tencent.qqlive.tvkplayer.api.TVKProperties getReportInfoProperties() { return null; }
    public String getVid() { return null; }
    public boolean isNeedCharge() { return false; }
    public void removeConfigMap(String p0) { }
    public void setPlayType(int p0) { }
    public void setReportInfoProperties(com.tencent.qqlive.tvkplayer.api.TVKProperties p0) { }
}
