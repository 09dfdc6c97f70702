/*
 * Contract for a playback engine that plays a VideoDataStruct inside a given FrameLayout and
 * reports to a PlayerEventListener, with calls for start, pause, seek, silence and release; start
 * and pause report their outcome as booleans.
 */
package com.renrofen.plugin.player.player;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.renrofen.cms.bean.VideoDataStruct;

public interface PlayerCore {
    boolean playVideo(Context context, FrameLayout frameLayout, PlayerEventListener playerEventListener, VideoDataStruct videoDataStruct);

    boolean isPrepared3();

    void setDataSource(String dataSource);

    void setVideoSilent(boolean isHiden);

    void playHeartbeat();

    boolean start();

    boolean isPlaying();

    void setXYaxis(int xAxis);

    /**
     * Takes a long position, unlike VideoPlayer.seekTo, which takes an int.
     */
    void seekTo(long vt);

    boolean pause();

    void release();

    boolean dispatchKeyEvent(KeyEvent event);

    boolean isADPlaying();
}
