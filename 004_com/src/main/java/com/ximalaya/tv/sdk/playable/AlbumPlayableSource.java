package com.ximalaya.tv.sdk.playable;

import com.jaltalor.platform.player.audio.entity.Playable;
import com.ximalaya.tv.sdk.http.bean.album.Album;
import com.ximalaya.tv.sdk.http.bean.album.Track;

/**
 * The tracks of a paid album: the album's id, title and cover go to each track; a track that is
 * neither free nor in a bought album is a paid track not bought (TYPE_PAY_NOT).
 */
public class AlbumPlayableSource implements PlayableSource {
    private final Album album;

    public AlbumPlayableSource(Album album) {
        this.album = album;
    }

    @Override
    public void fill(Playable playable, Track track) {
        playable.setAlbumId(String.valueOf(album.getId()));
        playable.setAlbumTitle(album.getAlbumTitle());
        playable.setAlbumImgUrl(album.getValidCoverUrl());
        playable.setType(track.isFree() || album.isAlbumPaid() ? Playable.TYPE_PAY : Playable.TYPE_PAY_NOT);
    }
}
