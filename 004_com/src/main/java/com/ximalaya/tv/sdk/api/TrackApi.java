package com.ximalaya.tv.sdk.api;

import com.jaltalor.httpcore.http.GET;
import com.jaltalor.httpcore.http.Query;
import com.jaltalor.rxcore.Observable;
import com.ximalaya.tv.sdk.http.bean.album.TrackResult;

/** The SDK's track requests. */
public interface TrackApi {

    /** The album a track belongs to. */
    @GET("xima/tracks/album")
    Observable<TrackResult> getAlbumIdByTrackId(@Query("track_id") long trackId, @Query("page") int page,
                                                @Query("count") int count);
}
