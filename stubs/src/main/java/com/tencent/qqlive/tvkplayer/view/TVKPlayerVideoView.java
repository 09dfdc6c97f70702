/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.tvkplayer.view;

public class TVKPlayerVideoView {
    public void addView(com.tencent.qqlive.tvkplayer.view.TVKSurfaceView p0, int p1) { }
    public android.view.View getCurrentDisplayView() { return null; }
    public void indexOfChild(android.view.View p0) { }
    public void removeView(com.tencent.qqlive.tvkplayer.view.TVKSurfaceView p0) { }
}
