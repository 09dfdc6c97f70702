package com.ximalaya.tv.sdk.playable;

import com.jaltalor.platform.player.audio.entity.Playable;
import com.ximalaya.tv.sdk.http.bean.album.Track;

/** A free list of tracks: each plays as a normal track. */
public class TrackListSource implements PlayableSource {
    @Override
    public void fill(Playable playable, Track track) {
        playable.setType(Playable.TYPE_NORMAL);
    }
}
