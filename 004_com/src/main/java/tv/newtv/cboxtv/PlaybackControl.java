package tv.newtv.cboxtv;

/**
 * Control surface for a player. Values are plain ints, and their units and ranges are left to the
 * implementation.
 */
public interface PlaybackControl {

    /**
     * @return 获取当前状态
     */
    int getState();

    /**
     * @param scale 设置屏幕缩放比
     */
    void setScale(int scale);

    /**
     * @param mode 设置播放模式
     */
    void setMode(int mode);

    /**
     * @param speed 设置倍数快进
     */
    void setSpeed(int speed);

    /**
     * @return 获取播放器正在播放的当前位置
     */
    int getCurrentPosition();

    /**
     * @return 获取播放器正在播放时的总时间
     */
    int getDuration();

    /**
     * @param value 设置播放器音量
     */
    void setVolume(int value);

    /**
     * @return 获取播放器音量
     */
    int getVolume();

    /**
     * @param key   key
     * @param value value
     */
    void setProperty(int key, Object value);

    /**
     * 释放播放器资源
     */
    void release();

    /**
     * @return 播放器是播放中
     */
    boolean isRunning();
}
