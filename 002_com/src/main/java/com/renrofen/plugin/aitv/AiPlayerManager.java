/*
 * Lazily creates one shared IPlayerManager whose only working behaviour comes from the public
 * playerView field. Full-screen state and key events are forwarded to that view, and both report
 * false while it is null. The channel, topic, name, config and position accessors hold no state:
 * the setters discard their input and the getters return null or 0.
 */
package com.renrofen.plugin.aitv;

import android.view.KeyEvent;
import android.view.View;

import com.renrofen.IPlayerManager;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.plugin.aitv.view.AiPlayerView;

public class AiPlayerManager implements IPlayerManager {

    private static volatile AiPlayerManager instance;

    /**
     * Assigned directly by callers; both forwarding methods treat null as having no view.
     */
    public AiPlayerView playerView;

    /**
     * With double-checked locking, the volatile field lets the unlocked first check see a fully
     * built object. The second check inside the lock stops two racing threads from each creating
     * one.
     */
    public static IPlayerManager getInstance() {
        if (instance == null) {
            synchronized (AiPlayerManager.class) {
                if (instance == null) {
                    instance = new AiPlayerManager();
                }
            }
        }
        return instance;
    }

    public void cleanChannelId() {

    }

    public String getFirstChannelId() {
        return null;
    }

    public void setFirstChannelId(String channelId) {

    }

    public String getSecondChannelId() {
        return null;
    }

    public void setSecondChannelId(String channelId) {

    }

    public String getTopicId() {
        return null;
    }

    public void setTopicId(String topic) {

    }

    @Override
    public boolean isFullScreen() {
        // fullScreen is read from the view's config on every call rather than cached.
        return playerView != null && playerView.getPlayerViewConfig().fullScreen;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return playerView != null && playerView.dispatchKeyEvent(event);
    }

    @Override
    public void setVideoSilent(boolean silent) {

    }

    public DefaultPlayerConfig getPlayerDefaultConfig() {
        return null;
    }

    public void clearDefaultConfig(View view) {

    }

    public int getCurrentPosition() {
        return 0;
    }

    public void setFirstChannelName(String name) {

    }

    public String getFirstChannelName() {
        return null;
    }

    public String getSecondChannelName() {
        return null;
    }

    public void setSecondChannelName(String name) {

    }
}
