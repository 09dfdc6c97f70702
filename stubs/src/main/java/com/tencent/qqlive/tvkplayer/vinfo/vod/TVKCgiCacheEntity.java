/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.tvkplayer.vinfo.vod;

public class TVKCgiCacheEntity {
    public void a() { }
    public void a(com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo p0) { }
    public void b() { }
    public void c() { }
    public void d() { }
}
