/*
 * GETs goldenpheasant/api/programRights under host_type USER, while UserApi.getProgramRights POSTs
 * to the same path under PAY; each null query argument is dropped from the URL and the token
 * travels in the Authorization header.
 */
package com.renrofen.plugin.usercenter.net;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface ProgramRightsApi {
    @Headers("host_type: USER")
    @GET("goldenpheasant/api/programRights")
    Observable<ResponseBody> getProgramRightsByProduct(@Header("Authorization") String authorization,
                                                       @Query("productId") String productId,
                                                       @Query("appKey") String appKey,
                                                       @Query("contentUuid") String contentUuid);
}
