/*
 * Declares the contract for a full-featured player. It is pointed at a path and initialised into a
 * FrameLayout with a PlayerCallback2 and a VideoDataStruct. It then offers stop, seek, volume,
 * mute, speed and display-mode control, and queries for buffering, playing, prepared, completed
 * and full-screen state, seekability, duration and position.
 */
package com.renrofen.plugin.player.player;

import android.content.Context;
import android.widget.FrameLayout;

import com.renrofen.cms.bean.VideoDataStruct;

public interface FullPlayerControl {
    void setDataSource(String path);

    boolean initPlayer(Context context, FrameLayout frameLayout, PlayerCallback2 callback, VideoDataStruct data);

    void stop();

    void setVolume(int volume);

    void setMuted(boolean muted);

    boolean isFullScreen();

    boolean isCompleted();

    void seekTo(int progress);

    boolean isBuffering();

    boolean isPlaying();

    void setSpeed(int sp);

    boolean isPrepared();

    boolean canSeek();

    int getDuration();

    int getCurrentPosition();

    /**
     * 设置显示模式
     *
     * @param mode 显示模式
     */
    void setDisplayMode(int mode);

}
