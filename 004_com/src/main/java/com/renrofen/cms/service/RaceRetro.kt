/*
 * Declares CMS calls for the contest listing, a contest's start times, its list for a chosen start
 * time, its sub-contents and same-type suggestions. All of them return the raw ResponseBody
 * through RxJava Observables that the caller parses.
 */
package com.renrofen.cms.service

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

/**
 * The v31 calls put the app key and channel code before the resource name, while sameTypeCT uses a
 * v35 layout with the resource name first. A null path value fails the request instead of
 * producing a URL.
 */
interface RaceRetro {

    /**
     * 赛事列表
     */
    @Headers("host_type: CMS")
    @GET("api/v31/{appKey}/{channelCode}/contests.json")
    fun getBlockRace(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?
    ): Observable<ResponseBody>

    /**
     * 赛事列表详情
     */
    @Headers("host_type: CMS")
    @GET("api/v31/{appKey}/{channelCode}/contests/{contentID}/{startTime}.json")
    fun getRaceList(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("contentID") contentID: String?,
            @Path("startTime") startTime: String?
    ): Observable<ResponseBody>

    /**
     * 赛事详情请求开始时间
     */
    @Headers("host_type: CMS")
    @GET("api/v31/{appKey}/{channelCode}/starttime/{contentID}.json")
    fun getStartTime(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("contentID") contentID: String?
    ): Observable<ResponseBody>

    /**
     * 赛事详情
     */
    @Headers("host_type: CMS")
    @GET("api/v31/{appKey}/{channelCode}/contest/subcontents/{contentID}.json")
    fun getSubContents(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("contentID") contentID: String?
    ): Observable<ResponseBody>

    /**
     * 赛事猜你想看api
     */
    @Headers("host_type: CMS")
    @GET("api/v35/sameTypeCT/{appKey}/{channelCode}/{contentId}.json")
    fun sameTypeCT(@Path("appKey") appKey: String?,
                   @Path("channelCode") channelCode: String?,
                   @Path("contentId") contentId: String?): Observable<ResponseBody>
}
