/*
 * Exposes the rotate feature through RotateInterface as a single lazily created instance that
 * holds no state of its own. Every interface method forwards to the RotateController singleton,
 * passing its arguments through and returning the controller's result where there is one. Channel
 * switching, definition switching and resume all go through the same controller status call with
 * different arguments.
 */
package com.tencent.ktsdk.rotate;

import android.view.View;

import com.tencent.ktsdk.main.sdkinterface.RotateInterface;
import com.tencent.ktsdk.rotate.logic.RotateController;

import java.util.Map;

public class RotateInstance implements RotateInterface {
    private RotateInstance() {

    }

    /**
     * Holder is initialized by the JVM on the first getInstance call, so INSTANCE is created once
     * and thread-safely without locking.
     */
    private static class Holder {
        private static final RotateInstance INSTANCE = new RotateInstance();
    }

    public static RotateInstance getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 初始化
     */
    @Override
    public void initRotate(RotateInitInfo initInfo) {
        RotateController.getInstance().init(initInfo);
    }

    /**
     * 播放器View的获取
     */
    @Override
    public View onCreate(String lastTvgChannelId, String webRotateState,
                         Map<String, String> sessionParamsMap, RotatePlayerInfoListener rotatePlayerInfoListener) {
        return RotateController.getInstance().createPlayerView(lastTvgChannelId, webRotateState, sessionParamsMap, rotatePlayerInfoListener);
    }

    @Override
    public void onResume(String lastTvgChannelId, String webRotateState) {
        // The int that getStatus returns is discarded here, unlike in switchChannel and
        // switchDefinition.
        RotateController.getInstance().getStatus(lastTvgChannelId, webRotateState);
    }

    @Override
    public void onStop() {
        RotateController.getInstance().resetState();

    }

    /**
     * 销毁播放器View
     */
    @Override
    public void onDestroy() {
        RotateController.getInstance().destroyView();
    }

    @Override
    public int switchChannel(String lastTvgChannelId) {
        // Reuses getStatus with an empty second argument; switchDefinition below does the reverse
        // and passes the vid as the second argument with an empty first one.
        return RotateController.getInstance().getStatus(lastTvgChannelId, "");
    }

    @Override
    public int switchDefinition(String vid) {
        return RotateController.getInstance().getStatus("", vid);
    }

    @Override
    public void getRotateChannelsList(OnGetRotateDataListener listener) {
        RotateController.getInstance().requestChannels(listener);
    }

    @Override
    public void getRotateChannelVidList(String lastTvgChannelId, OnGetRotateDataListener listener) {
        RotateController.getInstance().requestNextVideo(lastTvgChannelId, listener);
    }

    @Override
    public RotatePlayInfo getRotatePlayInfo() {
        return RotateController.getInstance().getPlayInfo();
    }
}
