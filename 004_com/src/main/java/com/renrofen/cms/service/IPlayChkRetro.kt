/*
 * Declares POST endpoints that check playback permission and that query or update reward duration
 * and counts. Every call sends a caller-built RequestBody with Content-Type and Accept set to
 * application/json and host_type PERMISSTION_CHECK. The Authorization header is omitted when it is
 * null. Each call returns an Observable of the raw response body.
 */
package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * 会员权限 service
 */
interface IPlayChkRetro {

    /**
     * 获取加播权限
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json",
        "host_type: PERMISSTION_CHECK"
    )
    /**
     * Posts to orders/check. The body is not nullable here, so the caller must always supply one.
     */
    @POST("goldenpheasant/api/orders/check")
    fun getCheckResult(
        @Body requestBody: RequestBody,
        @Header("Authorization") authorization: String?
    ): Observable<ResponseBody>

    /**
     * 获取直播加播权限
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json",
        "host_type: PERMISSTION_CHECK"
    )
    /**
     * Uses the same headers and body shape as getCheckResult but a separate live playable path.
     */
    @POST("goldenpheasant/service/live/auth/playable")
    fun getLiveCheckResult(
        @Body requestBody: RequestBody,
        @Header("Authorization") authorization: String?
    ): Observable<ResponseBody>

    /**
     * 刷新用户时长
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json",
        "host_type: PERMISSTION_CHECK"
    )
    /**
     * Posts to rewards/deduction/dur, and addDuration below posts to rewards/add/dur with the same
     * header set.
     */
    @POST("goldenpheasant/service/adv/rewards/deduction/dur")
    fun deductionDuration(
        @Body requestBody: RequestBody,
        @Header("Authorization") authorization: String?
    ): Observable<ResponseBody>

    /**
     * 获取用户时长
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json",
        "host_type: PERMISSTION_CHECK"
    )
    /**
     * Posts to eligible/qry/dur, and queryTimes below uses the matching eligible/qry/times path.
     */
    @POST("goldenpheasant/service/adv/eligible/qry/dur")
    fun queryDuration(
        @Body requestBody: RequestBody,
        @Header("Authorization") authorization: String?
    ): Observable<ResponseBody>

    /**
     * 查询用户次数
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json",
        "host_type: PERMISSTION_CHECK"
    )
    /**
     * Differs from queryDuration only in the final path segment, times instead of dur.
     */
    @POST("goldenpheasant/service/adv/eligible/qry/times")
    fun queryTimes(
        @Body requestBody: RequestBody,
        @Header("Authorization") authorization: String?
    ): Observable<ResponseBody>

    /**
     * 刷新时长
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json",
        "host_type: PERMISSTION_CHECK"
    )
    /**
     * Posts to rewards/add/dur, the counterpart of the deduction path used by deductionDuration.
     */
    @POST("goldenpheasant/service/adv/rewards/add/dur")
    fun addDuration(
        @Body requestBody: RequestBody,
        @Header("Authorization") authorization: String?
    ): Observable<ResponseBody>
}
