/*
 * Retrofit endpoint that fetches a page of pay orders as an RxJava Observable of the raw
 * ResponseBody, so callers must parse the body themselves.
 */
package com.renrofen.plugin.usercenter.net;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface IOrderApi {
    /**
     * The host_type header is sent on every call; offset and limit are passed as strings, and
     * Retrofit leaves out any query whose value is null.
     */
    @GET("goldenpheasant/v2/service/payOrder/list")
    @Headers({"host_type: PAY"})
    Observable<ResponseBody> getOrders(@Header("Authorization") String userToken,
                                       @Query("appKey") String appKey,
                                       @Query("channelCode") String channelCode,
                                       @Query("payChannelId") String payChannelId,
                                       @Query("offset") String offset,
                                       @Query("limit") String limit);
}
