/*
 * Posts a JSON request body to the orders check path with an Authorization header supplied by the
 * caller. The PERMISSTION_CHECK host_type makes HeadersInterceptor send it to the configured
 * permission-check host, and the raw ResponseBody is returned.
 */
package com.renrofen.aitv2.net.retrofit

import com.renrofen.aitv2.net.HeadersInterceptor.Companion.PERMISSTION_CHECK
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface IPlayerAuth {

    @Headers(
        "Content-Type: application/json",
        "Accept: application/json",
        "host_type:$PERMISSTION_CHECK"
    )
    @POST("goldenpheasant/api/orders/check")
    suspend fun getCheckResult(@Body requestBody: RequestBody, @Header("Authorization") authorization: String): ResponseBody
}
