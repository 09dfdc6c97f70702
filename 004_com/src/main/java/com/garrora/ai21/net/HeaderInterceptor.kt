package com.garrora.ai21.net

import com.renrofen.cms.BootGuide
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends each request tagged with a host_type header to that host of the boot guide (scheme, host
 * and port swapped; path and query kept). Untagged requests pass unchanged.
 */
class HeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        request.header(HOST_TYPE)?.let { hostType ->
            val builder = request.newBuilder().removeHeader(HOST_TYPE)
            val host = HttpUrl.parse(BootGuide.getBaseUrl(hostType))
            if (host != null) {
                builder.url(
                    request.url().newBuilder()
                        .scheme(host.scheme())
                        .host(host.host())
                        .port(host.port())
                        .build()
                )
            }
            request = builder.build()
        }
        return chain.proceed(request)
    }

    companion object {
        const val HOST_TYPE = "host_type"
        const val CMS = "CMS"
        const val AI_CMS = "AI_CMS"
        const val AI_BIG_DATA = "AI_BIG_DATA"
        const val BIG_DATA = "AI_BIG_DATA"
        const val PERMISSTION_CHECK = "PERMISSTION_CHECK"
        const val USER_CENTER = "USER"
        const val TENCENT = "TENCENT_URL"
    }
}
