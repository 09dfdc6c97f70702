package com.jaltalor.platform.player.audio.entity;

import java.io.Serializable;

/**
 * What a playlist is played from: its album, the page of the source it covers, the source's id
 * (the playlist's name) and its type (the player's play type).
 */
public class PlayerExtra {
    private final Serializable album;
    private final PlaylistPage page;
    private final String playlistName;
    private final byte playType;

    public PlayerExtra(Serializable album, PlaylistPage page, String playlistName, byte playType) {
        this.album = album;
        this.page = page;
        this.playlistName = playlistName;
        this.playType = playType;
    }

    public Serializable getAlbum() {
        return album;
    }

    public PlaylistPage getPage() {
        return page;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public byte getPlayType() {
        return playType;
    }
}
