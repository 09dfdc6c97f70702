/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.multimedia.tvkplayer.api;

public class TVKPlayerVideoInfo {
    public void addConfigMap(String p0, String p1) { }
    public void addExtraRequestParamsMap(String p0, String p1) { }
    public void addReportInfoMap(java.util.Map<String,String> p0) { }
    public java.util.Map<String,String> getAdParamsMap() { return null; }
    public String getCid() { return null; }
    public String getConfigMapValue(String p0, String p1) { return null; }
    public String getVid() { return null; }
    public void setAdParamsMap(java.util.Map<String,String> p0) { }
    public void setCid(String p0) { }
    public void setNeedCharge(boolean p0) { }
    public void setPlayType(int p0) { }
    public void setVid(String p0) { }
}
