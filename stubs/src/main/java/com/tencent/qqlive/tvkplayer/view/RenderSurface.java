/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.tvkplayer.view;

public class RenderSurface {
    public android.view.SurfaceHolder getRenderHolder() { return null; }
    public android.view.Surface getRenderObject() { return null; }
    public boolean isSurfaceReady() { return false; }
    public void setFixedSize(int p0, int p1) { }

    public interface SurfaceCallback {
    }
}
