package com.garrora.ai21.net.api

import com.garrora.ai21.bean.Ai21SubscribeData
import com.garrora.ai21.bean.Ai21UpgradeSubscribeResult
import com.garrora.ai21.bean.CCTVSpecialEntity
import com.garrora.ai21.bean.QRCodeEntity
import com.garrora.ai21.net.HeaderInterceptor
import kotlinx.coroutines.flow.Flow
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The user centre as the AI21 tab reads it: the channels a user subscribed, the subscribe QR code
 * and the "my CCTV" channel's programmes.
 */
interface UserCenterApi {

    @GET("ai21/usercenter/subscribes")
    @Headers("${HeaderInterceptor.HOST_TYPE}:${HeaderInterceptor.USER_CENTER}")
    fun getSubscribes(@Header("Authorization") Authorization: String): Flow<Ai21SubscribeData>

    @POST("ai21/usercenter/subscribes")
    @Headers("${HeaderInterceptor.HOST_TYPE}:${HeaderInterceptor.USER_CENTER}")
    fun updateSubscribes(
        @Header("Authorization") Authorization: String,
        @Body ids: List<String>
    ): Flow<Ai21UpgradeSubscribeResult>

    @GET("ai21/usercenter/qrcode")
    @Headers("${HeaderInterceptor.HOST_TYPE}:${HeaderInterceptor.USER_CENTER}")
    fun getQrCode(
        @Query("uuid") model: String,
        @Query("channelCode") userAgent: String,
        @Query("width") width: Int,
        @Query("uid") uid: String
    ): Flow<QRCodeEntity>

    @GET("ai21/usercenter/cctvspecial")
    @Headers("${HeaderInterceptor.HOST_TYPE}:${HeaderInterceptor.USER_CENTER}")
    fun getCctvSpecial(
        @Query("uuid") model: String,
        @Query("channelCode") userAgent: String
    ): Flow<CCTVSpecialEntity>
}
