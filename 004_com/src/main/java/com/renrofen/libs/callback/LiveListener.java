/*
 * Live-playback listener that mirrors the player events of BlockPlayerListener and adds opt-in
 * hooks. Interrupting outside live hours and showing errors on the overlay stay off unless an
 * implementer returns true. The interrupt callback receives one of the three status constants
 * below.
 */
package com.renrofen.libs.callback;

public interface LiveListener {

    /**
     * Status codes passed to interruptForNotInLiveTime: not started, finished, or other.
     */
    int LIVE_NO_START = 1;
    int LIVE_IS_COMPLETED = 2;
    int LIVE_OTHER = 3;

    /**
     * 是否需要在直播不是直播时间时中断播放
     */
    default boolean needInterruptForNotInLiveTime() {
        return false;
    }

    /**
     * 当直播不是直播时间时需中断视频播放
     *
     * @param status : LIVE_NO_START  还未开始 ；LIVE_IS_COMPLETED 已结束；LIVE_OTHER 其他
     */
    default void interruptForNotInLiveTime(int status, String data) {
        // 无需处理
    }

    /**
     * 试看结束
     */
    default void playTrySeeEnd(boolean flag, boolean type) {

    }

    //以下几个回调和 BlockPlayerListener 保持一致

    default void onMultipleChange(int multiple) {
    }

    void onTimeChange(String currentTime, String totalTime);

    default void onPlayerPrepared() {
    }

    default void onStart() {
    }

    default void onAdStart() {
    }

    /**
     * 是否在异常时在蒙层显示异常信息
     */
    default boolean needShowErrorInPlayerViewForLive() {
        return false;
    }

    void onLiveError(String code, String Message);

    void onComplete();

    default void onPlayerRelease() {
    }

}
