/*
 * Implementations receive the completion flag as the only argument.
 */
package com.renrofen.plugin.details.player;

/**
 * 播放器关闭全屏店模的时候回调
 */
public interface VideoExitFullScreenCallBack {
    void videoExitFullScreen(boolean completion);
}
