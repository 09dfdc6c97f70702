/*
 * Fetches main and secondary navigation lists for an app key and channel code. They come back
 * either as a raw-body Observable or from suspend calls that return a converted ModelResult. Every
 * request carries host_type CMS and Cache-Control public, max-age=86400, which is one day in
 * seconds.
 */
package com.renrofen.cms.service

import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Nav
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface INavRetro {
    /**
     * Returns the body unparsed. getNavInfoSync requests this same path but has it converted to
     * ModelResult, and a non-2xx response makes that suspend call throw HttpException.
     */
    @GET("api/v31/{appkey}/{channelCode}/navigation/index.json")
    @Headers("host_type: CMS", "Cache-Control: public, max-age=86400", "city: ")
    fun getNavInfo(
        @Path("appkey") appkey: String,
        @Path("channelCode") channelid: String
    ): Observable<ResponseBody>


    /**
     * 获取导航信息（同步获取）
     */
    @GET("api/v31/{appkey}/{channelCode}/navigation/index.json")
    @Headers("host_type: CMS", "Cache-Control: public, max-age=86400", "city: ")
    suspend fun getNavInfoSync(
        @Path("appkey") appkey: String,
        @Path("channelCode") channelid: String
    ): ModelResult<List<Nav>>

    /**
     * 获取副导航信息（同步获取）
     */
    @GET("api/v31/vice-navigation/index/{appkey}/{channelCode}.json")
    @Headers("host_type: CMS", "Cache-Control: public, max-age=86400", "city: ")
    suspend fun getSubNavInfoSync(
        @Path("appkey") appkey: String,
        @Path("channelCode") channelid: String
    ): ModelResult<List<Nav>>
}
