/*
 * Wraps a TVK video view for the app layer. It exposes the view as an Android View, and it turns
 * app surface callbacks into SDK callbacks. callbackMap keeps each SDK wrapper keyed by the app
 * callback, so a later remove finds the same object that was added.
 */
package com.tencent.ktsdk.mediaplayer;

import android.view.View;

import com.tencent.ktsdk.main.sdkinterface.player.KttvIVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;

import java.util.HashMap;
import java.util.Map;

public class VideoViewBaseImpl implements KttvIVideoViewBase {
    /**
     * Public so that ProxyFactoryImpl can hand the underlying view to the SDK. It may be null, and
     * each method below checks for that first.
     */
    public ITVKVideoViewBase videoViewBase;
    /**
     * Maps each app callback to the SDK callback that wraps it. It is a plain HashMap with no
     * synchronization.
     */
    Map<Object, Object> callbackMap = new HashMap<>();

    public VideoViewBaseImpl(ITVKVideoViewBase videoViewBase) {
        this.videoViewBase = videoViewBase;
    }

    @Override
    public View translateView() {
        if (videoViewBase != null) {
            // The cast assumes the SDK view object is itself an Android View.
            return (View) videoViewBase;
        }
        return null;
    }

    @Override
    public void addViewCallBack(final KttvIVideoViewBase.IVideoViewCallBack callBack) {
        if (videoViewBase == null) {
            return;
        }
        if (callbackMap.containsKey(callBack)) {
            // Adding the same app callback again reuses its existing wrapper, so the SDK receives
            // the identical object and no second wrapper is built.
            videoViewBase.addViewCallBack((ITVKVideoViewBase.IVideoViewCallBack)callbackMap.get(callBack));
        } else {
            ITVKVideoViewBase.IVideoViewCallBack callbackImpl = new ITVKVideoViewBase.IVideoViewCallBack() {
                @Override
                public void onSurfaceCreated(Object holder) {
                    callBack.onSurfaceCreated(holder);
                }

                @Override
                public void onSurfaceDestroy(Object holder) {
                    callBack.onSurfaceDestroy(holder);
                }

                @Override
                public void onSurfaceChanged(Object holder) {
                    callBack.onSurfaceChanged(holder);
                }
            };
            callbackMap.put(callBack, callbackImpl);
            videoViewBase.addViewCallBack(callbackImpl);
        }
    }

    @Override
    public void removeViewCallBack(KttvIVideoViewBase.IVideoViewCallBack callBack) {
        if (videoViewBase == null) {
            return;
        }
        // Callbacks that were never added are ignored. A known one is removed from the SDK view
        // first and then dropped from the map.
        if (callbackMap.containsKey(callBack)) {
            videoViewBase.removeViewCallBack((ITVKVideoViewBase.IVideoViewCallBack) callbackMap.get(callBack));
            callbackMap.remove(callBack);
        }
    }
}
