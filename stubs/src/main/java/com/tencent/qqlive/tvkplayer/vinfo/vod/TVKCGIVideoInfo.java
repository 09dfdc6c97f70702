/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.tvkplayer.vinfo.vod;

public class TVKCGIVideoInfo {
    public void a(boolean p0) { }
    public void k() { }

    public static class TVKCGIVideoMp4ClipInfo {
    }
}
