package com.garrora.ai21.net.api

import com.garrora.ai21.bean.RelatedRecommendResult
import com.garrora.ai21.net.HeaderInterceptor
import kotlinx.coroutines.flow.Flow
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Related and block recommendations of the big-data host; path names the list, the map its
 * parameters.
 */
interface BigDataApi {

    @GET("ai21/recommend/{path}")
    @Headers("${HeaderInterceptor.HOST_TYPE}:${HeaderInterceptor.AI_BIG_DATA}")
    fun relatedRecommend(
        @Path("path", encoded = true) path: String,
        @QueryMap param: Map<String, String?>
    ): Flow<RelatedRecommendResult>
}
