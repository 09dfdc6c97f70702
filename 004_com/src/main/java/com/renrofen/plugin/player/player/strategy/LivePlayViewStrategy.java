package com.renrofen.plugin.player.player.strategy;

/**
 * Settings for one live play view: whether the source loops, how long a preview image shows, and
 * when playback first starts.
 */
public interface LivePlayViewStrategy {

    /**
     * 是否循环播放直播源
     * @return 是否循环播放直播源
     */
    boolean loopPlayback();

    /**
     * 是否循环播放
     * @param loop 直播源是否循环播放
     */
    void setLoopPlayback(boolean loop);

    /**
     * 预生图片展示时间（0：无预生图片）
     * @return 预生图片展示时间
     */
    int showImageTime();

    /**
     * 获取首次播放时的开始播放时间
     * @return 开始播放时间
     */
    int getStartDuration();

    /**
     * 设置首次播放开始时间
     * @param startDuration 开始播放的时间
     */
    void setStartDuration(int startDuration);

    /**
     * 重置首次播放的开始播放时间
     */
    void resetStartDuration();
}
