package com.renrofen.plugin.usercenter.net

import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 积分相关的接口
 */
interface IPointApi {
    /**
     * 添加观看记录
     */
    @POST("/watchPush/add")
    @Headers("host_type: POINT")
    suspend fun  addWatchPush(
        @Header("Authorization") authorization: String?,
        @Query("channel") channelCode: String?,
        @Query("mac") mac: String?,
        @Query("watchDuration") watchDuration: Long?): Unit
}
