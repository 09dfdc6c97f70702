/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.tvkplayer.vinfo;

public class TVKLiveVideoInfo {
    public String getBackPlayUrl() { return null; }
    public com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo.DefnInfo getCurDefinition() { return null; }
    public java.util.ArrayList<com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo.DefnInfo> getDefinitionList() { return null; }
    public String getEncryptStreamKey() { return null; }
    public String getEncryptStreamRandoms() { return null; }
    public long getExpectDelaySec() { return 0; }
    public String getNonce() { return null; }
    public String getPlayKey() { return null; }
    public String getPlayUrl() { return null; }
    public int getStreamFormat() { return 0; }
    public String getVid() { return null; }
    public boolean isHevc() { return false; }
}
