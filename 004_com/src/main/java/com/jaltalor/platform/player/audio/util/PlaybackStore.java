package com.jaltalor.platform.player.audio.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.entity.Playlist;

import java.util.ArrayList;

/**
 * What the player keeps between runs (SharedPreferences): play mode, index, progress in seconds,
 * the last track's id and position, and whether the notification shows.
 */
public class PlaybackStore {

    private static final String PREFS = "jaltalor_player";
    private static SharedPreferences sPreferences;
    private final SharedPreferences preferences;

    private PlaybackStore(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sPreferences = preferences;
    }

    public static PlaybackStore from(Context context) {
        return new PlaybackStore(context);
    }

    public static boolean isNotificationEnabled() {
        return sPreferences == null || sPreferences.getBoolean("notification_enabled", true);
    }

    /** An empty playlist in the kept play mode: the tracks come from the client. */
    public Playlist getPlaylist() {
        return new Playlist(new ArrayList<Playable>(), getPlayMode());
    }

    public int getPlayIndex() {
        return preferences.getInt("play_index", 0);
    }

    public int getProgress() {
        return preferences.getInt("progress", 0);
    }

    public void setProgress(int seconds) {
        preferences.edit().putInt("progress", seconds).apply();
    }

    public PlaybackMode getPlayMode() {
        try {
            return PlaybackMode.valueOf(preferences.getString("play_mode", PlaybackMode.NORMAL.name()));
        } catch (IllegalArgumentException e) {
            return PlaybackMode.NORMAL;
        }
    }

    public void setPlaybackMode(PlaybackMode playbackMode) {
        if (playbackMode != null) {
            preferences.edit().putString("play_mode", playbackMode.name()).apply();
        }
    }

    public void saveProgress(int positionMs) {
        preferences.edit().putInt("last_position", positionMs).apply();
    }

    public void saveTrackId(String trackId) {
        preferences.edit().putString("track_id", trackId).apply();
    }
}
