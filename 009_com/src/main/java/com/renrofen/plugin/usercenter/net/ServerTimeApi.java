/*
 * Issues a parameterless GET for the server's current time and returns the raw body for the caller
 * to parse.
 */
package com.renrofen.plugin.usercenter.net;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface ServerTimeApi {
    @Headers("host_type: SERVER_TIME")
    @GET("panda/service/current/time")
    Observable<ResponseBody> getServerTime();
}
