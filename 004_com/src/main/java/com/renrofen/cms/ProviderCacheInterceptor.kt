/*
 * Replaces the Cache-Control header of every response with max-age=86400 (24 hours), whatever the
 * server sent, so an OkHttp cache may reuse the response for a day.
 */
package com.renrofen.cms

import java.util.concurrent.TimeUnit
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

//线上在线缓存（在线一天）
class ProviderCacheInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val cacheControl = CacheControl.Builder()
                .maxAge(24, TimeUnit.HOURS)//设置最大缓存时间为24小时
                .build()
        return response.newBuilder()
                .header("Cache-Control", cacheControl.toString())
                .build()
    }
}
