/*
 * Contract for a skip setting: a skip time that can be changed, a fixed default to reset to, and
 * an on/off flag.
 */
package com.renrofen.plugin.player.player.skip;

public interface SkipConfig {
    /**
     * 设置跳过时长
     */
    void setSkipTime(int skipTime);

    /**
     * 重置跳过时长
     */
    void resetSkipTime();

    /**
     * 开启跳过
     */
    void setEnabled(boolean enabled);

    /**
     * 当前跳过是否开启
     */
    boolean isEnabled();

    /**
     * 获取当前跳过时长
     */
    int getSkipTime();

    /**
     * 获取默认跳过时长
     */
    int getDefaultSkipTime();
}
