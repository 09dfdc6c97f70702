package com.ximalaya.tv.sdk.playable;

import com.jaltalor.platform.player.audio.entity.Playable;
import com.ximalaya.tv.sdk.converter.Converter;
import com.ximalaya.tv.sdk.http.bean.album.Track;

import java.util.ArrayList;
import java.util.List;

/** Turns the SDK's tracks into the player's playables (durations from seconds to milliseconds). */
public class PlayableConverter {

    public static List<Playable> convert(PlayableSource source, List<Track> tracks) {
        if (tracks == null) {
            return null;
        }
        List<Playable> playables = new ArrayList<>(tracks.size());
        for (Track track : tracks) {
            Playable playable = new Playable();
            playable.setId(String.valueOf(track.getDataId()));
            playable.setTitle(track.getTrackTitle());
            playable.setUrl(track.getValidUrl());
            playable.setImgUrl(track.getValidCover());
            playable.setDuration(track.getDuration() * 1000);
            playable.setOrderNum(track.getOrderNum());
            playable.setPlayCount(track.getPlayCount());
            source.fill(playable, track);
            playables.add(playable);
        }
        return playables;
    }

    /** Each item of the list through the converter, in order. */
    public static <F, T> List<T> convertAll(Converter<F, T> converter, List<F> items) {
        List<T> result = new ArrayList<>();
        if (items != null) {
            for (F item : items) {
                result.add(converter.convert(item));
            }
        }
        return result;
    }
}
