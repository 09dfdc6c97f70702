package com.renrofen.libs.callback;

import com.renrofen.libs.player.DefaultPlayerConfig;

/**
 * 播放页面总体状态
 */
public interface LifeCallback {

    /***
     * 页面创建完毕
     */
    default void onPlayerCreated() {

    }

    /**
     * 开始播放
     */
    default void onStartPlay() {

    }

    /**
     * 广告开始播放
     */
    default void onAdStartPlay() {

    }

    /**
     * 播放器发生错误
     */
    void onLifeError(String code, String message);

    /**
     * 播放器释放
     */
    void onPlayerRelease(DefaultPlayerConfig config);
}
