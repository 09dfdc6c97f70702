package com.renrofen.plugin.player.player.view;

import android.app.Activity;
import android.view.View;

/**
 * Remembers which player view fills the screen of which activity while it is full screen
 * (written from AiPlayerView, which attaches it on entering full screen and destroys it on
 * leaving).
 */
public class PlayerLocation {
    private static final PlayerLocation INSTANCE = new PlayerLocation();

    private Activity mActivity;
    private View mPlayerView;
    private boolean mSmallScreen;

    public static PlayerLocation get() {
        return INSTANCE;
    }

    public void attach(Activity activity, View playerView, boolean smallScreen) {
        mActivity = activity;
        mPlayerView = playerView;
        mSmallScreen = smallScreen;
    }

    public void destroy() {
        mActivity = null;
        mPlayerView = null;
        mSmallScreen = false;
    }
}
