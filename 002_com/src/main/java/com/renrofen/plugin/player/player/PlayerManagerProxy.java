/*
 * A lazily created singleton that implements IPlayerManager. It forwards player calls (full-screen
 * query, mute, key dispatch, default config, position) to the NewTVLauncherPlayerViewManager
 * instance, and channel and topic ids to fields of the PlayerState singleton. It keeps no state of
 * its own, so values set here are visible to any code that reads PlayerState directly.
 */
package com.renrofen.plugin.player.player;

import android.view.KeyEvent;
import android.view.View;

import com.renrofen.IPlayerManager;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.plugin.player.menu.PlayerLibrary;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

/**
 * 播放器管理工具类
 */
public class PlayerManagerProxy implements IPlayerManager {
    /**
     * volatile lets the double-checked locking in get publish a fully built instance to other
     * threads.
     */
    private static volatile PlayerManagerProxy manager = null;

    public static IPlayerManager get() {
        if (manager == null) {
            synchronized (PlayerManagerProxy.class) {
                if (manager == null) {
                    manager = new PlayerManagerProxy();
                }
            }
        }
        return manager;
    }

    @Override
    public boolean isFullScreen() {
        return NewTVLauncherPlayerViewManager.getInstance().isFullScreen();
    }

    /**
     * @param silent 设置静音
     */
    @Override
    public void setVideoSilent(boolean silent) {
        NewTVLauncherPlayerViewManager.getInstance().setVideoSilent(silent);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return NewTVLauncherPlayerViewManager.getInstance().dispatchKeyEvent(event);
    }

    /**
     * Delegates to PlayerLibrary.releaseConfig for the given view; nothing is kept here.
     */
    public void clearDefaultConfig(View view) {
        PlayerLibrary.releaseConfig(view);
    }

    public String getFirstChannelId() {
        return PlayerState.getInstance().firstChannelId;
    }

    /**
     * Writes straight into PlayerState, so any reader of PlayerState.getInstance().firstChannelId
     * sees this value.
     */
    public void setFirstChannelId(String channelId) {
       PlayerState.getInstance().firstChannelId=channelId;
    }

    public String getFirstChannelName() {
        return null;
    }

    public void setFirstChannelName(String channelName) {

    }

    public String getSecondChannelId() {
        return PlayerState.getInstance().secondChannelId;
    }

    public void setSecondChannelId(String channelId) {
        PlayerState.getInstance().secondChannelId=channelId;
    }

    public String getSecondChannelName() {
        return null;
    }

    public void setSecondChannelName(String channelName) {

    }

    public String getTopicId() {
        return PlayerState.getInstance().topicId;
    }

    public void setTopicId(String topicId) {
        PlayerState.getInstance().topicId=topicId;
    }

    /**
     * Clears both channel ids but leaves topicId as it is. For example, after setTopicId("t1") and
     * cleanChannelId, getTopicId still returns "t1".
     */
    public void cleanChannelId() {
        PlayerState.getInstance().firstChannelId=null;
        PlayerState.getInstance().secondChannelId=null;
    }

    public DefaultPlayerConfig getPlayerDefaultConfig() {
        return NewTVLauncherPlayerViewManager.getInstance().getDefaultConfig();
    }

    /**
     * 获取播放进度
     *
     * @return
     */
    public int getCurrentPosition() {
        return NewTVLauncherPlayerViewManager.getInstance().getCurrentPosition();
    }
}
