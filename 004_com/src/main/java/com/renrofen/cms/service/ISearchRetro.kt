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
interface ISearchRetro {
    @Headers("host_type: SEARCH")
    @GET("c/search")
    fun search(
        @Query("appKey") appKey: String?, @Query("channelCode") channelCode: String?,
        @Query("firstCategoryId") firstCategoryId: String?, @Query("categoryId") categoryId: String?,
        @Query("contentType") contentType: String?, @Query("videoType") videoType: String?,
        @Query("videoClass") videoClass: String?, @Query("area") area: String?,
        @Query("year") year: String?, @Query("keyword") keyword: String?,
        @Query("page") page: String?, @Query("rows") rows: String?,
        @Query("keywordType") keywordType: String?, @Query("orderby") orderby: String?,
        @Query("isLight") isLight: String?
    ): Observable<ResponseBody>
}
