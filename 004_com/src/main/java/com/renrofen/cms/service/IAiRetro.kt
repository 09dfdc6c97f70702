package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

/**
 * NOTE: this interface was missing from the source tree; it is rebuilt from its callers in
 * CmsRequests. The method shapes are theirs; the host_type keys are BootGuide's, the paths follow
 * the neighbouring services and must be checked against the server.
 */
interface IAiRetro {
    @Headers("host_type: AI_CMS")
    @GET("api/v31/{appKey}/{channelCode}/ai/channels.json")
    fun getAiAllChannel(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?): Observable<ResponseBody>

    @Headers("host_type: AI_CMS")
    @GET("api/v31/{appKey}/{channelCode}/ai/categories/{channel}.json")
    fun getAiCategoryList(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?, @Path("channel") channel: String?): Observable<ResponseBody>

    @Headers("host_type: AI_CMS")
    @GET("api/v31/{appKey}/{channelCode}/ai/liveprogram/{channel}.json")
    fun getAiLiveProgram(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?, @Path("channel") channel: String?): Observable<ResponseBody>

    @Headers("host_type: AI_CMS")
    @GET("api/v31/{appKey}/{channelCode}/ai/page/{pageUUID}.json")
    fun getAiPageData(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?, @Path("pageUUID") pageUUID: String?): Observable<ResponseBody>

    @Headers("host_type: AI_CMS")
    @GET("api/v31/{appKey}/{channelCode}/ai/programs/{categoryID}.json")
    fun getAiProgramList(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?, @Path("categoryID") categoryID: String?): Observable<ResponseBody>

    @Headers("host_type: AI_CMS")
    @GET("api/v31/{appKey}/{channelCode}/ai/channelprograms/{channelIDs}.json")
    fun getAiProgramListByChannel(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?, @Path("channelIDs") channelIDs: String?): Observable<ResponseBody>

    @Headers("host_type: AI_CMS")
    @GET("api/v31/{appKey}/{channelCode}/ai/channelsprograms/{channels}.json")
    fun getAiProgramListByChannels(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?, @Path("channels") channels: String?): Observable<ResponseBody>
}
