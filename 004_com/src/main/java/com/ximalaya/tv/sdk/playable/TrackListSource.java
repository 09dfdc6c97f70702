package com.ximalaya.tv.sdk.playable;

import com.jaltalor.platform.player.audio.entity.Playable;
import com.ximalaya.tv.sdk.http.bean.album.Track;

/** A free list of tracks: each plays as a normal track of the album it belongs to. */
public class TrackListSource implements PlayableSource {
    @Override
    public void fill(Playable playable, Track track) {
        playable.setType(Playable.TYPE_NORMAL);
        if (track.getAlbum() != null) {
            playable.setAlbumId(String.valueOf(track.getAlbum().getId()));
        }
    }
}
