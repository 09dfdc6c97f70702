/* Stand-in for the Tencent ThumbPlayer SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.thumbplayer.api.common;

public class TPDownloadProgressInfo {
    public long getDownloadBytes() { return 0; }
    public long getDownloadSpeedbps() { return 0; }
}
