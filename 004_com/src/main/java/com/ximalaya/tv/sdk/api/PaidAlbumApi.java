package com.ximalaya.tv.sdk.api;

import com.jaltalor.httpcore.http.GET;
import com.jaltalor.httpcore.http.Query;
import com.jaltalor.rxcore.Observable;
import com.ximalaya.tv.sdk.http.bean.album.Album;

import java.util.List;

/** The SDK's paid album records. */
public interface PaidAlbumApi {

    @GET("xima/pay/albums")
    Observable<List<Album>> getPayBatchGetPaidAlbums(@Query("ids") String albumIds);
}
