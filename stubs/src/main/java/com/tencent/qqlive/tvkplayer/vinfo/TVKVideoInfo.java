/* Stand-in for the Tencent TVK player SDK (not served by any registry): the vod video info, a kind of the player's net video info; plain placeholder with only the members the code uses. */
package com.tencent.qqlive.tvkplayer.vinfo;

public class TVKVideoInfo extends com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo {
    private int videoCgiCacheType;
    private int cached;
    /** How the video info came: 0 from the server, 1 from the disk cache, 2 from the memory cache. */
    public int getVideoCgiCacheType() { return videoCgiCacheType; }
    public void setVideoCgiCacheType(int type) { this.videoCgiCacheType = type; }
    public String getBackPlayUrl() { return null; }
    /** Whether the server allows the info to be cached (0: not). */
    public int getCached() { return cached; }
    public void setCached(int cached) { this.cached = cached; }
    public String getCkc() { return null; }
    public String getClipUrl() { return null; }
    public int getDownloadType() { return 0; }
    public String getJceResponse() { return null; }
    public int getLimit() { return 0; }
    public String getPassInfo() { return null; }
    public String getPlayUrl() { return null; }
    public String getRichUrl() { return null; }
    public String getSectionList() { return null; }
    public String getSse() { return null; }
    public int getStatus() { return 0; }
    public void setCdnUrlExpireTimeStamp(long p0) { }

    public static class Section {
    }
}
