package com.jaltalor.platform.player.audio.util;

import android.content.Context;

import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The service's playlist as the client gave it: the tracks, its name, its play type and the page
 * of the paged list it holds.
 */
public class PlaylistManager {

    private final Context context;
    private List<Playable> playlist;
    private PlaylistPage currentPage;
    private String playlistName;
    private byte playType = -1;

    public PlaylistManager(Context context) {
        this.context = context;
    }

    public List<Playable> getPlaylist() {
        return playlist;
    }

    public void setPlaylist(List<Playable> playableList) {
        playlist = playableList == null ? null : new ArrayList<>(playableList);
    }

    public void playPlaylist(List<Playable> playableList, PlaylistPage page, String playlistName, byte playType) {
        setPlaylist(playableList);
        this.currentPage = page;
        this.playlistName = playlistName;
        this.playType = playType;
    }

    /** Shuffles the tracks but the excepted ones, which keep their places. */
    public void setPlaylistShuffle(boolean shuffle, List<Playable> exceptionPlayable) {
        if (!shuffle || playlist == null) {
            return;
        }
        List<Integer> places = new ArrayList<>();
        List<Playable> moving = new ArrayList<>();
        for (int i = 0; i < playlist.size(); i++) {
            if (exceptionPlayable == null || !exceptionPlayable.contains(playlist.get(i))) {
                places.add(i);
                moving.add(playlist.get(i));
            }
        }
        Collections.shuffle(moving);
        for (int i = 0; i < places.size(); i++) {
            playlist.set(places.get(i), moving.get(i));
        }
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public byte getPlayType() {
        return playType;
    }

    public PlaylistPage getCurrentPage() {
        return currentPage;
    }
}
