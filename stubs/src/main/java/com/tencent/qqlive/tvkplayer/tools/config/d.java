/* Stand-in for the Tencent TVK player SDK's host config (not served by any registry): w, the host the dynamic logo's scene address is sent to; by default the address's own host, unchanged. */
package com.tencent.qqlive.tvkplayer.tools.config;

public class d {
    public static String w = "h5vv.video.qq.com";
}
