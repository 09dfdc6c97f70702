package com.ximalaya.tv.sdk.helper;

import com.jaltalor.platform.player.audio.core.local.LocalPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;

import java.util.List;

/**
 * What the listener's playback allows next.
 */
public class AccountHelper {

    /** The account may have changed: the SDK reads the host user's login info again. */
    public static void refresh() {
        com.ximalaya.tv.sdk.d.a().h();
    }

    /**
     * At the end of a track, seeking on shows the end instead when nothing follows: the track is
     * the last of the playlist.
     */
    public static boolean shouldShowEndIndicator() {
        LocalPlayer player = LocalPlayer.getInstance();
        List<Playable> playlist = player.getPlaylist();
        Playable current = player.getCurrentPlayable();
        return playlist == null || playlist.isEmpty() || current == null
                || current.equals(playlist.get(playlist.size() - 1));
    }
}
