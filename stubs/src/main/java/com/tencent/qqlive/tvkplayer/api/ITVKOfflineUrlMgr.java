/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.tvkplayer.api;

public interface ITVKOfflineUrlMgr {
    int getPlayInfo(com.tencent.qqlive.tvkplayer.api.TVKUserInfo p0, com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo p1, String p2, int p3, Object p4);
    void setParameter(String p0, String p1, String p2);
}
