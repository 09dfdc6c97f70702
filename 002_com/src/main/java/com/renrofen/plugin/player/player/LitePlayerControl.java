/*
 * A smaller player contract than FullPlayerControl. It shares loading, initialisation, volume,
 * mute, seek, speed and state queries, but has reset instead of stop, and getState instead of
 * canSeek and getDuration.
 */
package com.renrofen.plugin.player.player;

import android.content.Context;
import android.widget.FrameLayout;

import com.renrofen.cms.bean.VideoDataStruct;

public interface LitePlayerControl {
    void setDataSource(String path);

    boolean initPlayer(Context context, FrameLayout frameLayout, PlayerCallback2 callback, VideoDataStruct data);

    void reset();

    void setVolume(int volume);

    void setMuted(boolean muted);

    boolean isFullScreen();

    boolean isCompleted();

    void seekTo(int progress);

    boolean isBuffering();

    boolean isPlaying();

    void setSpeed(int sp);

    boolean isPrepared();

    int getState();

    int getCurrentPosition();

    void setDisplayMode(int mode);

}
