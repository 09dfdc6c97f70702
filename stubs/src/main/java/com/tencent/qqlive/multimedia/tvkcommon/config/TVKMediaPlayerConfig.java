/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.multimedia.tvkcommon.config;

public class TVKMediaPlayerConfig {
    public static String CKeyInfo;
    public static String PlayerConfig;
}
