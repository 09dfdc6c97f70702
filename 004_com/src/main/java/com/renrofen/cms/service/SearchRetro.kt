/*
 * Declares search calls to the SEARCH host_type: the c/ endpoints for results, type stats and the
 * voice keyboard, the n/ endpoints for results and tabs, the keyboard preload and the person
 * search. c/search is exposed twice, once as a raw Observable body and once as a suspend call
 * converted into a ModelResult of SubContent. searchRecommend instead takes a complete URL and
 * carries no host_type header.
 */
package com.renrofen.cms.service

import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.SearchKeyboardBean
import com.renrofen.cms.bean.SearchPersonBean
import com.renrofen.cms.bean.SearchRecommend
import com.renrofen.cms.bean.SearchResult
import com.renrofen.cms.bean.SearchTab
import com.renrofen.cms.bean.SubContent

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Extra filters travel in the QueryMap arguments, one query parameter per entry. Retrofit rejects
 * a null map or a null key or value, so a map typed as nullable here still needs a non-null map
 * when the call is made. Null single query values are omitted, and refreshTime is sent on every
 * keyboard preload call because it is a non-null Long.
 */
interface SearchRetro {

    /**
     * 获取搜索结果
     */
    @GET("c/search")
    @Headers("host_type: SEARCH")
    fun search(@Query("appKey") appKey: String?, @Query("channelCode") channelid: String?, @Query("uuid") uuid: String?, @QueryMap map: Map<String, String>?): Observable<ResponseBody>

    /**
     * 搜索结果
     */
    @GET("n/search")
    @Headers("host_type: SEARCH")
    suspend fun search650(@Query("appKey") appKey: String,
                          @Query("channelCode") channelId: String,
                          @QueryMap map: Map<String, String>): SearchResult

    /**
     * 搜索推荐结果
     */
    @GET
    suspend fun searchRecommend(@Url url:String): SearchRecommend

    /**
     * 搜索分类
     */
    @GET("c/search")
    @Headers("host_type: SEARCH")
    suspend fun searchAsync(@Query("appKey") appKey: String?, @Query("channelCode") channelid: String?, @Query("uuid") uuid: String?, @QueryMap map: Map<String, String>?): ModelResult<List<SubContent>>

    /**
     * 获取视频分类
     */
    @GET("c/stats")
    @Headers("host_type: SEARCH")
    fun searchVideoType(@Query("appKey") appKey: String?, @Query("channelCode") channelid: String?, @QueryMap map: Map<String, String>?): Observable<ResponseBody>

    /**
     * 搜索tab集合
     */
    @GET("n/stats")
    @Headers("host_type: SEARCH")
    suspend fun searchTab(@Query("appKey") appKey: String,
                          @Query("channelCode") channelId: String,
                          @QueryMap map: Map<String, String>): SearchTab

    /**
     * 语音搜索
     */
    @GET("c/aiKeyboard")
    @Headers("host_type: SEARCH")
    fun getCleverData(@Query("appKey") appKey: String?, @Query("channelCode") channelId: String?, @Query("uuid") uuid: String?, @Query("gdNum") gdNum: String?): Observable<ResponseBody>

    /**
     * 人工小键盘
     * @param appKey 应用标识
     * @param channelId 运营商标识
     * @param refreshTime 当前时间戳
     * @return SearchKeyboardBean
     */
    @GET("c/aiKeyboardBefore")
    @Headers("host_type: SEARCH")
    suspend fun getSearKeyboardBefore(@Query("appKey") appKey: String?,
                                      @Query("channelCode") channelId: String?,
                                      @Query("refreshTime") refreshTime: Long): SearchKeyboardBean

    /**
     * 搜索系列内容
     */
    @GET("person/search")
    @Headers("host_type: SEARCH")
    suspend fun getSearchPerson(@Query("appKey") appKey: String?,
                                @Query("channelCode") channelId: String?,
                                @Query("uuid") uuid: String?,
                                @QueryMap map: Map<String, String>?): SearchPersonBean?

}
