/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.tvkplayer.thirdparties;

public class LocalCache {
    public void clear() { }
    public Object getAsObject(String p0) { return null; }
    public void put(String p0, java.util.ArrayList<String> p1) { }
    public void put(String p0, java.io.Serializable p1) { }
    public void put(String p0, com.tencent.qqlive.tvkplayer.vinfo.vod.TVKCgiCacheEntity p1, int p2) { }
    public void remove(String p0) { }
    public static void get(android.content.Context p0, String p1) { }
}
