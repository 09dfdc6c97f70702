/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.tvkplayer.api;

public interface ITVKVodInfoOfflineGetter {
    int getPlayInfo(com.tencent.qqlive.tvkplayer.api.TVKUserInfo p0, com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo p1, String p2, int p3, int p4);
    void logContext(com.tencent.qqlive.tvkplayer.playerwrapper.player.i_2 p0);
    void setOfflineGetterCallback(com.tencent.qqlive.tvkplayer.api.ITVKVodInfoOfflineGetter.ITVKOfflineGetterCallback p0);
    void setParameter(String p0, String p1, String p2);

    interface ITVKOfflineGetterCallback {
        void onFailure(int p0, String p1, int p2, int p3, String p4);
        void onSuccess(int p0, com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo p1);
    }
}
