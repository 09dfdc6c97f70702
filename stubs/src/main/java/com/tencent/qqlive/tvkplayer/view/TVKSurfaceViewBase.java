/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.tvkplayer.view;

public class TVKSurfaceViewBase extends android.view.SurfaceView implements android.view.SurfaceHolder.Callback {
    public TVKSurfaceViewBase(android.content.Context c) { super(c); getHolder().addCallback(this); }
    public void surfaceCreated(android.view.SurfaceHolder h) { }
    public void surfaceChanged(android.view.SurfaceHolder h, int f, int w, int hh) { }
    public void surfaceDestroyed(android.view.SurfaceHolder h) { }
}
