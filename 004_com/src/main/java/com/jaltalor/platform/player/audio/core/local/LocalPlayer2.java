package com.jaltalor.platform.player.audio.core.local;

import android.content.Context;

import com.jaltalor.platform.player.audio.core.AudioPlayer;
import com.jaltalor.platform.player.audio.core.plugin.PlayerEngine;
import com.jaltalor.platform.player.audio.entity.Playlist;
import com.jaltalor.platform.player.audio.util.MediaSessionController;

/**
 * PlayerService's player: the audio player with the service's media session.
 */
public class LocalPlayer2 extends AudioPlayer {

    private MediaSessionController mediaSessionController;

    public LocalPlayer2(Context context, Playlist playlist, PlayerEngine engine) {
        super(context, playlist, engine);
    }

    public void setMediaSessionController(MediaSessionController mediaSessionController) {
        this.mediaSessionController = mediaSessionController;
    }

    @Override
    protected void onPlayStateChanged(boolean playing) {
        if (mediaSessionController != null) {
            mediaSessionController.onPlayStateChanged(playing);
        }
    }
}
