/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.tvkplayer.bridge;

public class TVKError {
    public static String ExtraInfoKey;
}
