/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.multimedia.tvkplayer.api;

public class TVKNetVideoInfo {
    public com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo.DefnInfo getCurDefinition() { return null; }
    public java.util.ArrayList<com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo.DefnInfo> getDefinitionList() { return null; }
    public int getPayCh() { return 0; }
    public int getSt() { return 0; }

    public static class DefnInfo {
    }
}
