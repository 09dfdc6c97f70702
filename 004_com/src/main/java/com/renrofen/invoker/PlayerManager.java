/*
 * Supplies the shared IPlayerManager used by callers. An implementation can be registered at any
 * time. Otherwise get() builds a fallback of this class on first use. The fallback reports no full
 * screen, consumes no keys and keeps no channel, topic or name state.
 */
package com.renrofen.invoker;

import android.view.KeyEvent;
import android.view.View;

import com.renrofen.IPlayerManager;
import com.renrofen.libs.player.DefaultPlayerConfig;

public class PlayerManager implements IPlayerManager {

    private static IPlayerManager mManager;

    /**
     * Takes effect only for later get() calls, not for managers already fetched.
     */
    public static void registerInstance(IPlayerManager playerManager) {
        mManager = playerManager;
    }

    public static IPlayerManager get() {
        if (mManager == null) {
            // Checking again after taking the lock keeps a waiting thread from creating a second
            // default.
            synchronized (PlayerManager.class) {
                if (mManager == null) {
                    mManager = new PlayerManager();
                }
            }
        }
        return mManager;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning false tells the caller the key was not handled, so the event continues to
        // other handlers.
        return false;
    }

    @Override
    public void setVideoSilent(boolean silent) {

    }

    @Override
    public void clearDefaultConfig(View contentView) {

    }

    @Override
    public String getFirstChannelId() {
        // Getters give null here and setters ignore their argument, so a value set on this default
        // is never read back.
        return null;
    }

    @Override
    public void setFirstChannelId(String firstChannelId) {
    }

    @Override
    public String getSecondChannelId() {
        return null;
    }

    @Override
    public void setSecondChannelId(String secondChannelId) {
    }

    @Override
    public String getTopicId() {
        return null;
    }

    @Override
    public void setTopicId(String topicId) {
    }

    @Override
    public void cleanChannelId() {
    }

    @Override
    public DefaultPlayerConfig getPlayerDefaultConfig() {
        // Null, so callers must check it before reading default settings.
        return null;
    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public void setFirstChannelName(String channelName) {
    }

    @Override
    public String getFirstChannelName() {
        return null;
    }

    @Override
    public String getSecondChannelName() {
        return null;
    }

    @Override
    public void setSecondChannelName(String secondChannelName) {

    }

}
