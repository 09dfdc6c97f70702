package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

/**
 * NOTE: this interface was missing from the source tree; it is rebuilt from its callers in
 * CmsRequests. The method shapes are theirs; the host_type keys are BootGuide's, the paths follow
 * the neighbouring services and must be checked against the server.
 */
interface ICntvRetro {
    /**
     * vc is md5(tsp + secret + URL-encoded uid), see CmsRequests.getLiveProgram.
     */
    @Headers("host_type: CNTV_VDN_LIVE")
    @GET("api2/live.do")
    fun getLiveProgram(
        @Query("channel") channel: String?, @Query("client") client: String?,
        @Query("tsp") tsp: String?, @Query("vn") vn: String?, @Query("vc") vc: String?,
        @Query("uid") uid: String?, @Query("wlan") wlan: String?, @Query("utdid") utdid: String?
    ): Observable<ResponseBody>

    @Headers("host_type: CNTV_VDN_VIDEO")
    @GET("api/getHttpVideoInfo.do")
    fun getVideoProgram(
        @Query("pid") pid: String?, @Query("client") client: String?,
        @Query("tsp") tsp: String?, @Query("vn") vn: String?, @Query("vc") vc: String?,
        @Query("uid") uid: String?, @Query("wlan") wlan: String?, @Query("utdid") utdid: String?
    ): Observable<ResponseBody>

    @Headers("host_type: CNTV_EPG")
    @GET("api/epg/playing")
    fun getPlayingEpg(@Query("c") channel: String?): Observable<ResponseBody>

    /**
     * year, month and day are not zero-padded.
     */
    @Headers("host_type: CNTV_EPG")
    @GET("api/epg/programs")
    fun getProgramList(
        @Query("c") channel: String?, @Query("y") year: String?,
        @Query("m") month: String?, @Query("d") day: String?
    ): Observable<ResponseBody>
}
