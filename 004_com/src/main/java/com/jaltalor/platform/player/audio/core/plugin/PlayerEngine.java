package com.jaltalor.platform.player.audio.core.plugin;

import android.content.Context;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Makes the media player the audio player plays through. PlayerService.playerEngineClass names
 * the app's engine; DefaultPlayerEngine plays with ijkplayer.
 */
public interface PlayerEngine {

    IMediaPlayer createPlayer(Context context);

    class DefaultPlayerEngine implements PlayerEngine {
        @Override
        public IMediaPlayer createPlayer(Context context) {
            return new IjkMediaPlayer();
        }
    }
}
