/*
 * Declares CMS calls for multi-camera content: language variants, the detail record and its
 * sub-content list, plus the tx ps and ps_long records, which take extra left and right path
 * segments. Detail and sub-content each have an Observable form that returns the raw body and a
 * suspend form that converts it into MaiduiduiPs or MaiduiduiSubContents, and both forms hit the
 * identical URL. Every path value is nullable in the signature, but a null one makes Retrofit fail
 * the request instead of building a URL.
 */
package com.renrofen.cms.service

import com.renrofen.cms.bean.MaiduiduiPs
import com.renrofen.cms.bean.MaiduiduiSubContents

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface MaiduiduiRetro {

    /**
     * 接口说明：动态获取多机位
     * 接口版本：V32
     */
    @Headers("host_type: CMS")
    @GET("api/v32/mdd/{appKey}/{channelCode}/pslanguage/{contentID}.json")
    fun getContentLanguages(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("contentID") contentID: String?
    ): Observable<ResponseBody>

    /**
     * 接口说明：多机位详情页
     * 接口版本：V32
     */
    @Headers("host_type: CMS")
    @GET("api/v32/mdd/{appKey}/{channelCode}/ps/{contentID}.json")
    fun getMaiduiduiPs(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("contentID") contentID: String?
    ): Observable<ResponseBody>

    /**
     * Suspend twin of getMaiduiduiPs. A non-2xx reply is thrown as an exception, and because the
     * return type is not nullable, an empty success body also fails instead of yielding null.
     */
    @Headers("host_type: CMS")
    @GET("api/v32/mdd/{appKey}/{channelCode}/ps/{contentID}.json")
    suspend fun getMaiduiduiPsSuspend(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("contentID") contentID: String?
    ): MaiduiduiPs

    /**
     * 接口说明：多机位 Long集
     * 接口版本：V32
     */
    @Headers("host_type: CMS")
    @GET("api/v32/mdd/{appKey}/{channelCode}/ps/subcontents/{contentID}.json")
    fun getMaiduiduiPsLong(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("contentID") contentID: String?
    ): Observable<ResponseBody>

    /**
     * Suspend twin of getMaiduiduiPsLong, converting the sub-content list into
     * MaiduiduiSubContents. Path values are percent-encoded before substitution, so a contentID
     * containing a slash stays a single path segment.
     */
    @Headers("host_type: CMS")
    @GET("api/v32/mdd/{appKey}/{channelCode}/ps/subcontents/{contentID}.json")
    suspend fun getMaiduiduiPsLongSuspend(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("contentID") contentID: String?
    ): MaiduiduiSubContents

    /**
     * 获取节目内容信息v32
     */
    @Headers("host_type: CMS")
    @GET("api/v32/{appKey}/{channelCode}/tx/ps/{left}/{right}/{contentID}.json")
    fun getPs(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("left") left: String?,
            @Path("right") right: String?,
            @Path("contentID") contentID: String?
    ): Observable<ResponseBody>

    /**
     * 接口说明: 获取长集信息
     * 接口版本: V32
     */
    @Headers("host_type: CMS")
    @GET("api/v32/{appKey}/{channelCode}/tx/ps_long/{left}/{right}/{contentID}.json")
    fun getPsLong(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("left") left: String?,
            @Path("right") right: String?,
            @Path("contentID") contentID: String?
    ): Observable<ResponseBody>
}
