package com.renrofen.plugin.usercenter.net;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface OrderApi {
    /**
     * The path has no leading slash, so it is appended to the base URL's path. Retrofit leaves out
     * any query parameter passed as null, so a null status, offset or limit is simply not sent.
     */
    @Headers("host_type: PAY")
    @GET("goldenpheasant/api/orders")
    Observable<ResponseBody> getOrders(@Header("Authorization") String authorization,
                                             @Query("appKey") String appKey,
                                             @Query("channelId") String channelId,
                                             @Query("payChannelId") String payChannelId,
                                             @Query("status") String status,
                                             @Query("offset") String offset,
                                             @Query("limit") String limit);

    /**
     * 已购订单 (the order page): the paid orders of the signed-in user, the same request as
     * UserCenterApi.getOrderInfo. The body is the request bean of the caller (the new order page
     * sends a NewOrderInfoRequest), written by its runtime type.
     */
    @POST("/goldenpheasant/v2/service/payOrder/orderInfo")
    @Headers("host_type: PAY")
    Observable<ResponseBody> getOrderInfo(@Header("Authorization") String authorization,
                                          @Body Object body);
}
