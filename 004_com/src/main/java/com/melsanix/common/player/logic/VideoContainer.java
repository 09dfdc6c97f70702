/*
 * Declares the playback contract that SdkPlayerView implements: queries for state, position,
 * duration, buffering and video size, and commands for the source, volume, mute, rate, seeking,
 * timeout and lifecycle. The implementation returns 0 or false from the queries once its player
 * has been released.
 */
package com.melsanix.common.player.logic;

import com.melsanix.common.player.logic.common.PublicPlayerInterface;

public interface VideoContainer {

    int getBufferPercentage();

    int getCurrentPlayerState();

    int getCurrentPosition();

    int getDuration();

    int getLoadCount();

    int getVideoHeight();

    int getVideoWidth();

    boolean isInPlayState();

    boolean isPlaying();

    void pause();

    void release();

    void seekTo(int time);

    void setChangeBitRate(String uri, int position);

    void setCurrentPlayerState(int state);

    void setDataSource(final String path);

    void setMute(boolean mode);

    boolean setPlayRate(float rate);

    void setPlayerCallback(PublicPlayerInterface publicPlayerCallback);

    void setPlayerTimeOut(int timeTOut);

    void setVideoPlayUrl(final String path);

    void setVideoView(int width, int height, int type);

    void setVolume(int volume);

    void start();

    void stopPlay();
}
