/* Stand-in for the Tencent ktsdk (the SDK loaded from its plugin dex; not served by any registry): the video view the shell hands to the app, with its surface callbacks. */
package com.tencent.ktsdk.main.sdkinterface.player;

import android.view.View;

public interface KttvIVideoViewBase {
    View translateView();

    void addViewCallBack(IVideoViewCallBack callBack);

    void removeViewCallBack(IVideoViewCallBack callBack);

    interface IVideoViewCallBack {
        void onSurfaceCreated(Object holder);

        void onSurfaceDestroy(Object holder);

        void onSurfaceChanged(Object holder);
    }
}
