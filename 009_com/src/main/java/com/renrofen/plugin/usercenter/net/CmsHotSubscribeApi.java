/*
 * Fetches a CMS page's raw JSON body; app key, channel id and the hot-subscribe page name each
 * fill a path segment and are percent-encoded, and a null one fails with IllegalArgumentException.
 */
package com.renrofen.plugin.usercenter.net;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

/**
 * 热门推荐
 */

public interface CmsHotSubscribeApi {

    @Headers("host_type: CMS")
    @GET("icms_api/api/{appKey}/{channelid}/page/{hot_subscribe}.json")
    Observable<ResponseBody> getHotSubscribePage(@Path("appKey") String appKey,
                                                 @Path("channelid") String channelId,
                                                 @Path("hot_subscribe") String hotSubscribe);
}
