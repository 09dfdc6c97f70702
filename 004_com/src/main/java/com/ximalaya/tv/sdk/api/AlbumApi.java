package com.ximalaya.tv.sdk.api;

import com.jaltalor.httpcore.http.GET;
import com.jaltalor.httpcore.http.Query;
import com.jaltalor.rxcore.Observable;
import com.ximalaya.tv.sdk.http.bean.album.Album;
import com.ximalaya.tv.sdk.http.bean.album.TrackPage;

import java.util.List;

/** The SDK's album requests: albums by id and pages of their tracks. */
public interface AlbumApi {

    @GET("xima/albums/browse")
    Observable<TrackPage> albumsBrowse(@Query("album_id") String albumId, @Query("sort") String sort,
                                       @Query("page") int page, @Query("uid") String uid);

    /** The page of the album's tracks that holds the track. */
    @GET("xima/tracks/get_last_play_tracks")
    Observable<TrackPage> tracksGetLastPlayTracks(@Query("album_id") String albumId, @Query("track_id") String trackId,
                                                  @Query("count") int count);

    @GET("xima/albums/get")
    Observable<List<Album>> queryAlbumById(@Query("ids") String albumId);
}
