/* Stand-in for the Tencent ThumbPlayer SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.thumbplayer.api.common;

public class TPTrackInfo {
    public int getMediaType() { return 0; }
    public String getName() { return null; }
    public boolean isInternal() { return false; }
    public boolean isSelected() { return false; }
}
