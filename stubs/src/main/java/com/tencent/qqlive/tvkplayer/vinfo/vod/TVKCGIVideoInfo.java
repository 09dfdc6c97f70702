/* Stand-in for the Tencent TVK player SDK (not served by any registry): the CGI video info of a vod video; k() is how long (seconds) its CDN addresses stay valid. */
package com.tencent.qqlive.tvkplayer.vinfo.vod;

public class TVKCGIVideoInfo implements java.io.Serializable {
    private long cdnValidSeconds;

    public void a(boolean p0) { }

    public long k() { return cdnValidSeconds; }

    public void k(long seconds) { this.cdnValidSeconds = seconds; }

    public static class TVKCGIVideoMp4ClipInfo implements java.io.Serializable {
    }
}
