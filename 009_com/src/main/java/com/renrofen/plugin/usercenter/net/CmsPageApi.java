/*
 * Fetches a CMS page's raw JSON by app key, channel and page id; the URL template and host_type
 * header match CmsHotSubscribeApi, so only the last path segment differs.
 */
package com.renrofen.plugin.usercenter.net;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface CmsPageApi {
    @Headers("host_type: CMS")
    @GET("icms_api/api/{appKey}/{channelid}/page/{pageuuid}.json")
    Observable<ResponseBody> getPageByUuid(@Path("appKey") String appKey,
                                           @Path("channelid") String channelId,
                                           @Path("pageuuid") String pageuuid);
}
