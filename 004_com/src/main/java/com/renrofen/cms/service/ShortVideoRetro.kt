/*
 * Declares short-video calls in two groups. On the CMS host_type, the series list for a short
 * program comes in raw Observable and suspend ModelResult forms on the same path. On the RECOMMEND
 * host_type, calls return one short video's play data and a short-drama collection detail. All
 * paths begin with a slash, so they resolve from the host root rather than below the base URL's
 * path.
 */
package com.renrofen.cms.service

import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.ShortData
import com.renrofen.cms.bean.ShortVideoResult

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The two series-list methods spell the app key placeholder with different case, and each matches
 * its own template. getShortVideoByContentId omits version when it is null and can return null on
 * an empty body. shortCollectDetail sends uuid, sceneType, videoCollectId, offset and size on
 * every call, since all are non-null.
 */
interface ShortVideoRetro {

    /**
     * 获取短视频信息(老接口)
     */
    @GET("/api/v31/seriesListByShortProgram/{appKey}/{channelCode}/{contentType}/{programId}.json")
    @Headers("host_type: CMS")
    fun getSeriesListByShortProgram(@Path("appKey") appkey: String,
                                    @Path("channelCode") channelId: String,
                                    @Path("contentType") contentType: String?,
                                    @Path("programId") contentUUID: String?
    ): Observable<ResponseBody>

    /**
     * 单短剧列表(老接口)
     */
    @GET("/api/v31/seriesListByShortProgram/{appkey}/{channelCode}/{contentType}/{programId}.json")
    @Headers("host_type: CMS")
    suspend fun getSeriesListByShortProgramSuspend(@Path("appkey") appkey: String,
                                    @Path("channelCode") channelId: String,
                                    @Path("contentType") contentType: String?,
                                    @Path("programId") contentUUID: String?
    ): ModelResult<List<ShortData>>

    /**
     * 获取短视频播放信息
     */
    @GET("/recommend/shortvideo/getShort")
    @Headers("host_type: RECOMMEND")
    suspend fun getShortVideoByContentId(@Query("appkey") appkey: String,
                                         @Query("channelCode") channelId: String,
                                         @Query("version") version:String?,
                                         @Query("contentId") contentId:String,
                                         @Query("contentType") contentType:String): ShortVideoResult?

    /**
     * 新增短剧合集
     */
    @GET("/recommend/shortvideo/shortCollectDetail")
    @Headers("host_type: RECOMMEND")
    fun shortCollectDetail(@Query("appkey") appkey: String,
                                         @Query("channelCode") channelCode: String,
                                         @Query("version") version:String,
                                         @Query("uuid") uuid:String,
                                         @Query("sceneType") sceneType: String,
                                         @Query("videoCollectId") videoCollectId: String,
                                         @Query("offset") offset:Int,
                                         @Query("size") size:Int): Observable<ResponseBody>

}
