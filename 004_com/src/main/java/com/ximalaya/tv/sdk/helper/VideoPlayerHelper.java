package com.ximalaya.tv.sdk.helper;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/**
 * The sleep player's video background in TV mode: one player, made when first asked for, that
 * plays an address given to it; released when the screen pauses and made again on return.
 */
public class VideoPlayerHelper {

    private static volatile VideoPlayerHelper instance;

    private final Context context;
    private SimpleExoPlayer player;

    private VideoPlayerHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static VideoPlayerHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (VideoPlayerHelper.class) {
                if (instance == null) {
                    instance = new VideoPlayerHelper(context);
                }
            }
        }
        return instance;
    }

    public Player getPlayer() {
        if (player == null) {
            player = ExoPlayerFactory.newSimpleInstance(context, new DefaultTrackSelector());
        }
        return player;
    }

    public void play(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        getPlayer();
        player.prepare(new ExtractorMediaSource.Factory(new DefaultDataSourceFactory(context, "xm-tv-sleep"))
                .createMediaSource(Uri.parse(url)));
        player.setPlayWhenReady(true);
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
