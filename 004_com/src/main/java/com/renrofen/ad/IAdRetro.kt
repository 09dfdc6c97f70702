/*
 * Retrofit service for the ad backend: the init handshake, ad, strategy and report requests,
 * third-party report calls and a streamed file download. Every call except the download takes its
 * base address as a BaseUrl header value alongside a relative path.
 */
package com.renrofen.ad

import com.renrofen.ad.bean.AdBean2
import com.renrofen.ad.bean.ConfigBean
import com.renrofen.ad.bean.InitBean
import com.renrofen.ad.bean.ReportResponseBean
import com.renrofen.gson.JsonObject

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface IAdRetro {
    /**
     * The ts and sign query values are supplied by the caller; this interface does not compute
     * them.
     */
    @GET("init")
    fun init(@Header("BaseUrl") baseUrl: String,
             @Query("deviceid") deviceid: String,
             @Query("appkey") appkey: String,
             @Query("channelcode") channelcode: String,
             @Query("mac") mac: String,
             @Query("ts") ts: Long,
             @Query("sign") sign: String): Call<InitBean>

    /**
     * Hits the same init endpoint with the same parameters as init, plus a fetch query parameter,
     * and returns the same InitBean type.
     */
    @GET("init")
    fun getHotMsg(@Header("BaseUrl") baseUrl: String,
             @Query("deviceid") deviceid: String,
             @Query("appkey") appkey: String,
             @Query("channelcode") channelcode: String,
             @Query("mac") mac: String,
             @Query("ts") ts: Long,
             @Query("sign") sign: String,
             @Query("fetch") fetch: String): Call<InitBean>

    /**
     * Unlike init, the ad, strategy and report calls send deviceid as a header and their payload
     * as a raw RequestBody, so the caller chooses the content type.
     */
    @POST("ad")
    fun getAd(@Header("BaseUrl") baseUrl: String,
              @Header("deviceid") deviceid: String,
              @Body param: RequestBody): Call<AdBean2>

    @POST("strategy")
    fun getStrategy(@Header("BaseUrl") baseUrl: String,
                    @Header("deviceid") deviceid: String,
                    @Body param: RequestBody): Call<ConfigBean>

    @POST("report")
    fun report(@Header("BaseUrl") baseUrl: String,
               @Header("deviceid") deviceid: String,
               @Body param: RequestBody): Call<ReportResponseBean>

    /**
     * The leading slash makes the path absolute, so it drops any path part of the Retrofit base
     * URL and targets the host root.
     */
    @GET("/")
    fun reportGetToThird(@Header("BaseUrl") baseUrl: String): Call<JsonObject>

    /**
     * The String body is encoded by whatever converter is configured on the Retrofit instance.
     */
    @POST("/")
    fun reportPostToThird(@Header("BaseUrl") baseUrl: String, @Body param: String): Call<JsonObject>

    @Streaming
    @GET
    fun downloadFileWithUrlSync(@Url url: String): Call<ResponseBody>

}
