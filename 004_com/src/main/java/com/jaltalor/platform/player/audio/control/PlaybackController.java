package com.jaltalor.platform.player.audio.control;

import android.content.Context;
import android.content.Intent;

/**
 * Sends a playback command (the notification's buttons) to the audio player's service, which runs
 * it in onStartCommand.
 */
public class PlaybackController {

    private static final String SERVICE = "com.jaltalor.platform.player.audio.core.local.PlayerService";
    private static PlaybackController instance;
    private final Context context;

    private PlaybackController(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PlaybackController getInstance(Context context) {
        if (instance == null) {
            instance = new PlaybackController(context);
        }
        return instance;
    }

    public void sendCommand(String action) {
        Intent intent = new Intent(action);
        intent.setClassName(context, SERVICE);
        context.startService(intent);
    }
}
