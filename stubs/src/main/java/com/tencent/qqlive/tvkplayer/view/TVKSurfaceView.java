/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.tvkplayer.view;

public class TVKSurfaceView {
    public boolean getLastSecureState() { return false; }
    public void setSecure(boolean p0) { }
}
