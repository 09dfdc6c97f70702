/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.tvkplayer.thirdparties;

public class FileSystem {
    public static java.io.File getProperFile(android.content.Context p0, String p1, String p2) { return null; }
}
