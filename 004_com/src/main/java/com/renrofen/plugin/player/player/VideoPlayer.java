/*
 * Contract for a video player that plays a VideoDataStruct inside a FrameLayout and reports to a
 * PlayerEventListener, with calls for video size, bandwidth, speed ratio, silence, seeking,
 * position and duration, key dispatch and release.
 */
package com.renrofen.plugin.player.player;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.renrofen.cms.bean.VideoDataStruct;

public interface VideoPlayer {
    boolean playVideo(Context context, FrameLayout frameLayout, PlayerEventListener playerEventListener, VideoDataStruct videoData);

    boolean isPrepared2();

    void setVideoSize(int screenWidth);

    void setBandWidth(int i);

    void setVideoSilent(boolean isHiden);

    void setPlaySpeedRatio(float playSpeed);

    void setDataSource(String dataSource);

    void playHeartbeat();

    boolean start();

    /**
     * Takes an int target time, while PlayerCore.seekTo takes a long, so any adapter between the
     * two must convert.
     */
    void seekTo(int targetTime);

    boolean isPlaying();

    VideoDataStruct getVideoData();

    void setXYaxis(int xAxis);

    int getCurrentPosition();

    int getDuration();

    boolean pauseVideo();

    void release();

    boolean dispatchKeyEvent(KeyEvent event);

    boolean isADPlaying();

    boolean isCompleted();
}
