package com.garrora.ai21.net.api

import com.garrora.ai21.bean.TxShuffling
import com.garrora.ai21.net.HeaderInterceptor
import kotlinx.coroutines.flow.Flow
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

/**
 * A Tencent carousel channel's programmes, a page after the last one shown.
 */
interface TxShufflingApi {

    @GET("ai21/shuffling/programs")
    @Headers("${HeaderInterceptor.HOST_TYPE}:${HeaderInterceptor.CMS}")
    fun getShuffling(
        @Query("channelCdeIds") channelCdeIds: String,
        @Query("operatorPurpose") operatorPurpose: String,
        @Query("curPage") curPage: Int,
        @Query("pageSize") pageSize: Int,
        @Query("lastcontentUuid") lastcontentUuid: String,
        @Query("lastEndTime") lastEndTime: String
    ): Flow<TxShuffling>
}
