package com.garrora.ai21.net.api

import com.garrora.ai21.bean.ChannelRecommendResult
import com.garrora.ai21.net.HeaderInterceptor
import kotlinx.coroutines.flow.Flow
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The recommended programmes of a recommend channel, at the address the boot guide gives
 * (AI_CLOSE_LIVE), on the big-data host.
 */
interface Ai21BigDataApi {

    @GET
    @Headers("${HeaderInterceptor.HOST_TYPE}:${HeaderInterceptor.AI_BIG_DATA}")
    fun getRecommend(
        @Url baseurl: String,
        @Query("region") region: String,
        @Query("channelCode") userAgent: String,
        @Query("version") appVersion: String,
        @Query("uuid") model: String,
        @Query("planSetId") planSetId: String,
        @Query("contentUuid") contentUuid: String,
        @Query("channelType") channelType: String,
        @Query("startRank") startRank: Int,
        @Query("pageSize") pageSize: Int
    ): Flow<ChannelRecommendResult>
}
