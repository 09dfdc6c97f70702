/* Stand-in for the Tencent TVK player SDK (not served by any registry): a cached CGI answer, the video info with the DRM, HDR10 and codec values of its current definition, under the names VideoInfoCache calls. */
package com.tencent.qqlive.tvkplayer.vinfo.vod;

import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;

public class TVKCgiCacheEntity implements java.io.Serializable {
    private TVKVideoInfo videoInfo;
    private int drm;
    private int hdr10EnHance;
    private int videoCodec;

    /** The DRM of the current definition. */
    public int a() { return drm; }
    public void a(int drm) { this.drm = drm; }
    public void a(TVKVideoInfo videoInfo) { this.videoInfo = videoInfo; }

    /** The HDR10 enhance flag of the current definition. */
    public int b() { return hdr10EnHance; }
    public void b(int hdr10EnHance) { this.hdr10EnHance = hdr10EnHance; }

    /** The video codec of the current definition. */
    public int c() { return videoCodec; }
    public void c(int videoCodec) { this.videoCodec = videoCodec; }

    /** The video info. */
    public TVKVideoInfo d() { return videoInfo; }
}
