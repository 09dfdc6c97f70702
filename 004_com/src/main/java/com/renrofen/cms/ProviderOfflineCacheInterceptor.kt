/*
 * When LoadingSwitch reports no connection, rewrites the request with a max-stale of 24 hours so
 * an OkHttp cache may answer with a response up to a day past its expiry. Requests made while
 * connected pass through unchanged.
 */
package com.renrofen.cms

import com.renrofen.utils.LoadingSwitch
import java.util.concurrent.TimeUnit
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

//线上离线缓存
class ProviderOfflineCacheInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        if (!LoadingSwitch.getInstance().isNetworkConnected) {
            val cacheControl = CacheControl.Builder()
                    .maxStale(24, TimeUnit.HOURS)
                    .build()
            request = request.newBuilder()
                    .cacheControl(cacheControl)
                    .build()
        }
        val response = chain.proceed(request)
        return response
    }

}
