/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.multimedia.tvkcommon.baseinfo;

public class PlayerInfo {
    public static String getPlatform() { return null; }
    public static String getPlayerVersion() { return null; }
    public static String getSourceId() { return null; }
}
