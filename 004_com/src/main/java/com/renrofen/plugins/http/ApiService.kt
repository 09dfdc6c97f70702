/*
 * Declares the Retrofit GET endpoints for plugin and so distribution. Each sends a host_type
 * header set to HostType.PLUGIN and returns the raw ResponseBody in an RxJava Observable.
 */
package com.renrofen.plugins.http

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface ApiService {

  // 插件分发接口地址
  @Headers("host_type:" + HostType.PLUGIN)
  @GET("bradypod/service/plugin/distribute")
  fun getPluginDistribution(@Query("channelCode")channelCode: String?,
                            @Query("versionCode")versionCode: String,
                            @Query("appKey")appKey: String,
                            @Query("apiLevel")apiLevel: String,
                            @Query("modelCode")modelCode: String,
                            @Query("hardwareCode")hardwareCode: String,
                            @Query("tvId")tvId: String): Observable<ResponseBody>?

  @Headers("host_type:" + HostType.PLUGIN)
  @GET("bradypod/service/so/distribute")
  fun getSoDistribution(@Query("channelCode")channelCode: String?,
                        @Query("versionCode")versionCode: String,
                        @Query("appKey")appKey: String,
                        @Query("apiLevel")apiLevel: String,
                        @Query("modelCode")modelCode: String,
                        @Query("hardwareCode")hardwareCode: String,
                        @Query("tvId")tvId: String): Observable<ResponseBody>?
}
