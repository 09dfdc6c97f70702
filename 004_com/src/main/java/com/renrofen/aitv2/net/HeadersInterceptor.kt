/*
 * Sends each outgoing OkHttp request to a server chosen by a marker header. A request that carries
 * "host_type" loses that header. When the value matches one of the companion keys, the request's
 * scheme, host and port are replaced by those of a URL read from AiTVConfig, while its path, query
 * and other headers stay. Requests without the header pass through unchanged.
 */
package com.renrofen.aitv2.net

import com.renrofen.aitv2.AiTVConfig
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class HeadersInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        request.header("host_type")?.let {
            val oldUrl = request.url()
            var newUrl: HttpUrl? = null
            val builder = request.newBuilder()
            // This removal only reaches the network when the builder is used. If no host is
            // resolved, the original request is sent with the header still on it.
            builder.removeHeader("host_type")
            // An unknown value leaves newUrl null. HttpUrl.parse also returns null for a
            // configured string it cannot parse.
            when (it) {
                BIG_DATA_URL -> {
                    newUrl = HttpUrl.parse(AiTVConfig.instant.getBigDataHost())
                }
                IP_ADDRESS -> {
                    newUrl = HttpUrl.parse(AiTVConfig.instant.getIpAddress())
                }
                PERMISSTION_CHECK -> {
                    newUrl = HttpUrl.parse(AiTVConfig.instant.getPermisstionCheck())
                }
                CMS -> {
                    newUrl = HttpUrl.parse(AiTVConfig.instant.getCms())
                }
                SEARCH -> {
                    newUrl = HttpUrl.parse(AiTVConfig.instant.getSearch())
                }
                AI_CMS -> {
                    newUrl = HttpUrl.parse(AiTVConfig.instant.getAiCms())
                }

            }
            var aNewUrl: HttpUrl? = null
            var aNewBuild: Request.Builder? = null
            if (newUrl != null) {
                // Only the scheme, host and port are copied, so any path in the configured URL is
                // dropped and the request keeps its own path and query.
                aNewUrl = oldUrl.newBuilder()
                    .scheme(newUrl.scheme())
                    .host(newUrl.host())
                    .port(newUrl.port())
                    .build()
                aNewBuild = builder.url(aNewUrl)
            }
            val newRequest = aNewBuild?.build() ?: request
            request = newRequest
        }
        val response = chain.proceed(request)
        return response
    }

    companion object {
        const val ACCEPT = "application/json"
        const val CONTENT_TYPE = "application/json"
        const val CMS = "CMS"
        const val SEARCH = "SEARCH"
        const val PERMISSTION_CHECK = "PERMISSTION_CHECK"
        const val BIG_DATA_URL = "BIG_DATA"
        const val IP_ADDRESS = "IP_ADDRESS"
        const val AI_CMS = "AI_CMS"
    }
}
