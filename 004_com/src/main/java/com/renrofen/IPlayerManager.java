/*
 * Declares the player contract: forwarding key events, holding the topic id and the first- and
 * second-level channel ids and names, muting, reading playback position and full-screen state, and
 * resetting the default player configuration.
 */
package com.renrofen;

import android.view.KeyEvent;
import android.view.View;

import com.renrofen.libs.player.DefaultPlayerConfig;

public interface IPlayerManager {
    boolean dispatchKeyEvent(KeyEvent event);
    void setTopicId(String content_uuid);
    String getTopicId();
    void setFirstChannelId(String channelId);
    String getFirstChannelId();
    void setFirstChannelName(String name);
    String getFirstChannelName();
    void setSecondChannelId(String channelId);
    String getSecondChannelId();
    void setSecondChannelName(String name);
    String getSecondChannelName();
    void setVideoSilent(boolean state);
    int getCurrentPosition();
    boolean isFullScreen();
    DefaultPlayerConfig getPlayerDefaultConfig();
    void clearDefaultConfig(View view);
    void cleanChannelId();
}
