package com.renrofen.plugin.player.player.videoview;

import android.content.Context;
import android.view.ViewGroup;

import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;

/**
 * The player view a screen puts into its container: a NewTVLauncherPlayerView built for that
 * container (content factories and the screening page create it with their container).
 */
public class VideoPlayerView extends NewTVLauncherPlayerView {

    public VideoPlayerView(ViewGroup parent, Context context) {
        super(parent, context);
    }
}
