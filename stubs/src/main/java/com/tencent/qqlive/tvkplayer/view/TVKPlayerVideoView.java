/* Stand-in for the Tencent TVK player SDK (not served by any registry): the player's video view, a frame holding one display surface; surface events go to the callbacks added to it. */
package com.tencent.qqlive.tvkplayer.view;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;

import java.util.concurrent.CopyOnWriteArrayList;

public class TVKPlayerVideoView extends FrameLayout implements ITVKVideoViewBase {
    private final CopyOnWriteArrayList<IVideoViewCallBack> callBacks = new CopyOnWriteArrayList<>();
    private final TVKSurfaceView surfaceView;

    public TVKPlayerVideoView(Context context) {
        super(context);
        surfaceView = new TVKSurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                for (IVideoViewCallBack callBack : callBacks) callBack.onSurfaceCreated(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                for (IVideoViewCallBack callBack : callBacks) callBack.onSurfaceChanged(holder);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                for (IVideoViewCallBack callBack : callBacks) callBack.onSurfaceDestroy(holder);
            }
        });
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The surface the video is shown on. */
    public View getCurrentDisplayView() {
        return surfaceView;
    }

    @Override
    public void addViewCallBack(IVideoViewCallBack callBack) {
        if (callBack != null && !callBacks.contains(callBack)) {
            callBacks.add(callBack);
        }
    }

    @Override
    public void removeViewCallBack(IVideoViewCallBack callBack) {
        callBacks.remove(callBack);
    }
}
