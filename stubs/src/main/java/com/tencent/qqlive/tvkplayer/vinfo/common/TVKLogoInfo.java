/* Stand-in for the Tencent TVK player SDK (not served by any registry): one logo of a video, its place and size in the video's coordinates, its alpha and its picture, under the getter names the logo code calls. */
package com.tencent.qqlive.tvkplayer.vinfo.common;

import java.io.Serializable;

public class TVKLogoInfo implements Serializable {
    private final int id;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final int alpha;
    private final String url;
    private final String backupUrl;
    private final String md5;

    public TVKLogoInfo(int id, int x, int y, int width, int height, int alpha, String url, String backupUrl, String md5) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.alpha = alpha;
        this.url = url;
        this.backupUrl = backupUrl;
        this.md5 = md5;
    }

    /** The alpha, 0 to 100. */
    public int a() { return alpha; }

    /** The height. */
    public int b() { return height; }

    /** The id. */
    public int c() { return id; }

    /** The backup picture address. */
    public String d() { return backupUrl; }

    /** The picture address. */
    public String e() { return url; }

    /** The picture's md5, the key it is cached under. */
    public String f() { return md5; }

    /** The width. */
    public int h() { return width; }

    /** The distance from the right edge. */
    public int i() { return x; }

    /** The distance from the top edge. */
    public int j() { return y; }

    @Override
    public String toString() {
        return "TVKLogoInfo{id=" + id + ", x=" + x + ", y=" + y + ", w=" + width + ", h=" + height + ", alpha=" + alpha + ", url=" + url + "}";
    }
}
