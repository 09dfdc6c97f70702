package com.ximalaya.tv.sdk.playable;

import com.jaltalor.platform.player.audio.entity.Playable;
import com.ximalaya.tv.sdk.http.bean.album.Track;

/** Where tracks come from: it fills in what their source adds to each playable. */
public interface PlayableSource {
    void fill(Playable playable, Track track);
}
