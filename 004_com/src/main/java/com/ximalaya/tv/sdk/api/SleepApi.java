package com.ximalaya.tv.sdk.api;

import com.jaltalor.httpcore.http.GET;
import com.jaltalor.httpcore.http.Query;
import com.jaltalor.rxcore.Observable;
import com.ximalaya.tv.sdk.http.bean.album.TrackList;
import com.ximalaya.tv.sdk.http.bean.sleep.ListenTrackListResult;
import com.ximalaya.tv.sdk.http.bean.sleep.SleepTrackCategoryResult;

/**
 * The SDK's sleep zone: the categories of a partner's zone, with their cards; a category's
 * listens (tracks or an album) and the tracks of given ids.
 */
public interface SleepApi {

    @GET("xima/sleep/category")
    Observable<SleepTrackCategoryResult> getSleepTrackCategory(@Query("tag") String tag);

    @GET("xima/sleep/listens")
    Observable<ListenTrackListResult> getTracksByListenId(@Query("listen_id") String listenId, @Query("page") int page,
                                                          @Query("count") int count);

    @GET("xima/tracks/get_batch")
    Observable<TrackList> getTracksByIds(@Query("ids") String ids);
}
