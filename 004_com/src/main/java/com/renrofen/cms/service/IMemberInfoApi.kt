/*
 * Declares Retrofit endpoints for member rights, payment authorization and purchase flags. Each
 * call returns an RxJava Observable of the raw response body, so the subscriber does the parsing.
 * A null authorization leaves the Authorization header off the request, and null query values are
 * dropped from the URL.
 */
package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface IMemberInfoApi {
    /**
     * Tags the request with host_type PAY, as every call here does except getBuyFlag. A caller
     * that omits prdShow sends prdShow=4, because Kotlin fills in the default before Retrofit
     * builds the query.
     */
    @Headers("host_type: PAY")
    @GET("goldenpheasant/service/rights/vipConfirm")
    fun getMemberInfo(@Header("Authorization") authorization:String?,
                      @Query("productId") productId:String?,
                      @Query("appKey") appKey: String?,
                      @Query("prdShow") prdShow: String = "4"): Observable<ResponseBody>

    /**
     * The path starts with a slash, so Retrofit resolves it from the host root and ignores any
     * path in the base URL, unlike the relative path of getMemberInfo. Retrofit rejects a null
     * requestBody when it builds the request.
     */
    @Headers("host_type: PAY")
    @POST("/goldenpheasant/service/pay/auth")
    fun payAuth(@Header("Authorization") authorization: String?,
                @Body requestBody: RequestBody?): Observable<ResponseBody>

    /**
     * This is a POST, but all inputs travel as query parameters and no body is sent. Its host_type
     * is USER rather than PAY.
     */
    @Headers("host_type: USER")
    @POST("goldenpheasant/api/programRights")
    fun getBuyFlag(@Header("Authorization") authorization: String?,
                                        @Query("source") source: String?,
                                        @Query("appKey") appKey: String?,
                                        @Query("channelId") channelId: String?,
                                        @Query("contentUuid") contentUuid: String?,
                                        @Query("version") version: String?): Observable<ResponseBody>

    /**
     * 获取特惠vip 是否能看该内容权限接口
     */
    @Headers("host_type: PAY")
    @GET("/goldenpheasant/v2/service/alias/rights/vip")
    fun getMaiduiduiVipDetails(@Header("Authorization") authorization:String?,
                               @Query("appKey") appKey: String?,
                               @Query("prdAlias") prdAlias:String?,
                               @Query("useCache") useCache:Boolean?): Observable<ResponseBody>

    /**
     * 获取腾讯视频vip是否能看该内容的接口
     */
    @Headers("host_type: PAY")
    @GET("/goldenpheasant/service/tx/getVipDetails")
    fun getTxVipDetails(@Header("Authorization") authorization:String?): Observable<ResponseBody>
}
