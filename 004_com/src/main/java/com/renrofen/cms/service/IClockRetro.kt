/*
 * Gets the city code, the server time and a shortened QR-code URL, and tags each request with its
 * own host_type header.
 */
package com.renrofen.cms.service

import com.renrofen.cms.bean.CityCode
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

interface IClockRetro {

    /**
     * The leading slash makes Retrofit resolve this path from the host root, which drops any path
     * segment in the base URL.
     */
    @Headers("host_type:CITY_CODE")
    @GET("/panda/service/ip/city/code")
    suspend fun getCityCode(): CityCode

    @Headers("host_type:SERVER_TIME")
    @GET("panda/service/current/time")
    fun getClockData(): Observable<ResponseBody>

    @Headers("host_type:SHORT_QR_CODE")
    @FormUrlEncoded
    @POST("/convert")
    fun getShortQrCode(
        @Field("fullUrl") fullUrl: String,
        @Field("name") name: String = "详情页二维码",
        @Field("remarks") remarks: String = "详情页二维码"
    ): Observable<ResponseBody>

}
