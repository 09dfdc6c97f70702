package com.garrora.ai21.net.api

import com.garrora.ai21.bean.UserVipInfo
import com.garrora.ai21.net.HeaderInterceptor
import kotlinx.coroutines.flow.Flow
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The play checks of the permission-check host: a programme's play authorisation, a paid
 * channel's authorisation and the user's VIP rights for a product.
 */
interface ApiService {

    @POST("goldenpheasant/api/orders/check")
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json",
        "${HeaderInterceptor.HOST_TYPE}:${HeaderInterceptor.PERMISSTION_CHECK}"
    )
    fun getCheckResult(
        @Body requestBody: RequestBody,
        @Header("Authorization") authorization: String
    ): Flow<ResponseBody>

    @POST("goldenpheasant/api/orders/channel/check")
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json",
        "${HeaderInterceptor.HOST_TYPE}:${HeaderInterceptor.PERMISSTION_CHECK}"
    )
    fun payAuthChannel(
        @Body requestBody: RequestBody,
        @Header("Authorization") authorization: String
    ): Flow<ResponseBody>

    @GET("goldenpheasant/api/vipinfo")
    @Headers("${HeaderInterceptor.HOST_TYPE}:${HeaderInterceptor.PERMISSTION_CHECK}")
    fun getUserVipInfo(
        @Header("Authorization") authorization: String,
        @Query("appKey") region: String,
        @Query("productId") productId: String
    ): Flow<UserVipInfo>
    @POST("goldenpheasant/api/orders/playable/check")
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json",
        "${HeaderInterceptor.HOST_TYPE}:${HeaderInterceptor.PERMISSTION_CHECK}"
    )
    fun checkPlayableChannel(
        @Body requestBody: RequestBody,
        @Header("Authorization") authorization: String
    ): Flow<ResponseBody>

    @POST("goldenpheasant/api/orders/col/check")
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json",
        "${HeaderInterceptor.HOST_TYPE}:${HeaderInterceptor.PERMISSTION_CHECK}"
    )
    fun checkPayAuth(
        @Body requestBody: RequestBody,
        @Header("Authorization") authorization: String
    ): Flow<ResponseBody>
}
