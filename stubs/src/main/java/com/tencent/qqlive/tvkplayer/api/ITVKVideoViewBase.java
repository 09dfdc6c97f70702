/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.tvkplayer.api;

public interface ITVKVideoViewBase {
    void addViewCallBack(IVideoViewCallBack callBack);
    void removeViewCallBack(IVideoViewCallBack callBack);

    interface IVideoViewCallBack {
        void onSurfaceChanged(Object p0);
        void onSurfaceCreated(Object p0);
        void onSurfaceDestroy(Object p0);
    }
}
