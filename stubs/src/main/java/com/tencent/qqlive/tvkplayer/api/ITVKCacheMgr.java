/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.tvkplayer.api;

public interface ITVKCacheMgr {
    void stopPreloadById(int p0);
    int preLoadVideoById(android.content.Context p0, com.tencent.qqlive.tvkplayer.api.TVKUserInfo p1, com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo p2, String p3, com.tencent.qqlive.tvkplayer.api.ITVKCacheMgr.CacheParam p4);

    /** The part of a video to preload, in ms. */
    class CacheParam {
        private long startTimeMS;
        private long endTimeMS;

        public long getStarTimeMS() { return startTimeMS; }
        public void setStarTimeMS(long startTimeMS) { this.startTimeMS = startTimeMS; }
        public long getEndTimeMS() { return endTimeMS; }
        public void setEndTimeMS(long endTimeMS) { this.endTimeMS = endTimeMS; }
    }
}
