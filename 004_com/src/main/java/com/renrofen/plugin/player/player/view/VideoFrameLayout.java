package com.renrofen.plugin.player.player.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The frame inside a NewTVLauncherPlayerView that holds the video picture; players and ad views
 * that draw the video are added to it (getPlayerVideoFrameLayout()).
 */
public class VideoFrameLayout extends FrameLayout {

    public VideoFrameLayout(Context context) {
        super(context);
    }
}
