/*
 * The minimal player contract: set a path, initialise into a FrameLayout with a callback and video
 * data, release, mute, set the display mode and ask whether it is playing.
 */
package com.renrofen.plugin.player.player;

import android.content.Context;
import android.widget.FrameLayout;

import com.renrofen.cms.bean.VideoDataStruct;

public interface PlayerControl {
    void setDataSource(String path);

    boolean initPlayer(Context context, FrameLayout frameLayout, PlayerCallback2 playerCallback, VideoDataStruct data);

    /**
     * 停止播放器
     */
    void release();

    void setMuted(boolean muted);

    void setDisplayMode(int mode);

    boolean isPlaying();



}
