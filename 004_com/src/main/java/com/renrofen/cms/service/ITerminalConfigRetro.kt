/*
 * Declares three Retrofit GETs on the same terminalconfig.json path, keyed by app key and channel
 * code. One returns the raw body as an Observable. The other two suspend and convert the body
 * straight into TerminalConfig, so a non-2xx reply or a conversion failure is thrown to the
 * calling coroutine.
 */
package com.renrofen.cms.service

import com.renrofen.cms.TerminalConfig

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface ITerminalConfigRetro {

    /**
     * 获取角标配置信息
     */
    @Headers("host_type: CMS")
    @GET("api/v31/{appkey}/{channelCode}/terminalconfig.json")
    fun getTerminalConfig(@Path("appkey") appKey: String,
                          @Path("channelCode") channelid: String): Observable<ResponseBody>

    /**
     * 获取角标配置信息
     */
    @Headers("host_type: CMS")
    @GET("api/v31/{appkey}/{channelCode}/terminalconfig.json")
    suspend fun getTerminalConfigSuspend(@Path("appkey") appKey: String,
                                         @Path("channelCode") channelid: String): TerminalConfig


    /**
     * Same request as getTerminalConfigSuspend plus a sceneType query parameter, which is present
     * on every call because its type is non-null.
     */
    @Headers("host_type: CMS")
    @GET("api/v31/{appkey}/{channelCode}/terminalconfig.json")
    suspend fun getTerminalConfigWithSceneSuspend(@Path("appkey") appKey: String,
                                         @Path("channelCode") channelid: String,
                                         @Query("sceneType")sceneType:String): TerminalConfig

}
