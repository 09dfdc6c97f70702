/*
 * Single callback telling an implementer whether its target content may be played.
 */
package com.renrofen.plugin.details.views;

public interface IEpisodePlayChange {

    /**
     * 设置目标内容是否可以播放
     */
    void setIsPlay(boolean isPlay);
}
