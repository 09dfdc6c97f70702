/*
 * Queries auth/bootGuide with a platformid over host_type BOOT_GUIDE or BOOT_GUIDE2. Each host has
 * an Observable call and a suspend call, and both return the raw ResponseBody, which the caller
 * must read or close.
 */
package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface IBootGuideRetro {

    /**
     * A null platformId drops the platformid query parameter rather than sending it.
     */
    @Headers("host_type:BOOT_GUIDE")
    @GET("auth/bootGuide")
    fun getServerAddresses(@Query("platformid") platformId: String?): Observable<ResponseBody>

    @Headers("host_type:BOOT_GUIDE")
    @GET("auth/bootGuide")
    suspend fun getServerAddressesSuspend(@Query("platformid") platformId: String?): ResponseBody?

    /**
     * 与上面的接口相同，但使用第二个网关
     */
    @Headers("host_type:BOOT_GUIDE2")
    @GET("auth/bootGuide")
    fun getServerAddresses2(@Query("platformid") platformId: String?): Observable<ResponseBody>

    @Headers("host_type:BOOT_GUIDE2")
    @GET("auth/bootGuide")
    suspend fun getServerAddressesSuspend2(@Query("platformid") platformId: String?): ResponseBody
}
