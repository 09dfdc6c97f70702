/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.tvkplayer.vinfo;

public class TVKVideoInfo {
    public String getAdInfo() { return null; }
    public String getBackPlayUrl() { return null; }
    public com.tencent.qqlive.tvkplayer.vinfo.vod.TVKCGIVideoInfo getCGIVideoInfo() { return null; }
    public String getCached() { return null; }
    public String getCkc() { return null; }
    public String getClipUrl() { return null; }
    public com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo.DefnInfo getCurDefinition() { return null; }
    public java.util.ArrayList<com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo.DefnInfo> getDefinitionList() { return null; }
    public int getDownloadType() { return 0; }
    public int getExem() { return 0; }
    public String getJceResponse() { return null; }
    public int getLimit() { return 0; }
    public String getPassInfo() { return null; }
    public int getPayCh() { return 0; }
    public String getPlayUrl() { return null; }
    public String getRichUrl() { return null; }
    public String getSectionList() { return null; }
    public String getSse() { return null; }
    public int getSt() { return 0; }
    public int getStatus() { return 0; }
    public String getVid() { return null; }
    public boolean isHevc() { return false; }
    public void setCdnUrlExpireTimeStamp(long p0) { }

    public static class Section {
    }
}
