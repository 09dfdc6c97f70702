package com.renrofen.plugin.usercenter.net

import com.renrofen.cms.BootGuide
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Shared by the user center services: a request tagged with a "host_type" header (USER, PAY,
 * PRODUCT, CMS, SEARCH, SERVER_TIME, VERSION_UP, USER_BEHAVIOR ...) is sent to the host BootGuide
 * holds for that key, without the tag. Untagged requests, and tags BootGuide has no valid URL for,
 * pass through unchanged.
 */
class SharedInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val hostType = request.header("host_type") ?: return chain.proceed(request)
        val baseUrl = HttpUrl.parse(BootGuide.getBaseUrl(hostType)) ?: return chain.proceed(request)
        // Only scheme, host and port come from the base URL; the request keeps its path and query.
        val url = request.url().newBuilder()
                .scheme(baseUrl.scheme())
                .host(baseUrl.host())
                .port(baseUrl.port())
                .build()
        return chain.proceed(request.newBuilder().removeHeader("host_type").url(url).build())
    }
}
