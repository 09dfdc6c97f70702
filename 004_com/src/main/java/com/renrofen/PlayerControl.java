/*
 * Contract for controlling one player. It covers title, source, subtitle, play URL and layout
 * code, pausing and resuming, muting, full-screen and background modes, player config, key
 * handling and teardown.
 */
package com.renrofen;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.renrofen.libs.player.DefaultPlayerConfig;

public interface PlayerControl {

    void setTitle(String title);

    String getTitle();

    void setSource(String channelSource);

    String getSource();

    void setSubtitle(String subtitle);

    String getSubtitle();

    /**
     * Binds the view that renders video to this controller.
     */
    void attachView(View videoView);

    int getCurrentPosition();

    void pausePlayback();

    boolean isADPlaying();

    boolean isPlaying();

    void resumePlayback();

    String getPlayUrl();

    void setPlayUrl(String playUrl);

    void setMuted(boolean state);

    void setLayoutCode(String layoutCode);

    String getLayoutCode();

    boolean canPlay(Context context);

    void releasePlayer(Context context);

    DefaultPlayerConfig getPlayerConfig();

    void setFullScreen(boolean fullScreen);

    void setVideoSilent(boolean longtime);

    /**
     * Takes a Context with the key event and returns a boolean telling whether the player handled
     * the key.
     */
    boolean handleKeyEvent(Context context, KeyEvent event);

    void setAsBackGroundPlayer(boolean asBackground);

}
