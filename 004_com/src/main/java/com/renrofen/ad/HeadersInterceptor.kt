/*
 * Two OkHttp interceptors that redirect any request carrying a "host_type" header, whatever its
 * value, to a fixed host and drop that header before proceeding. The companion object targets the
 * production ad host and the class instance the sandbox host. Which one runs depends on whether
 * OkHttp is given HeadersInterceptor (the companion) or HeadersInterceptor(). Only scheme, host
 * and port change; path, query and other headers stay.
 */
package com.renrofen.ad

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class HeadersInterceptor : Interceptor {

    companion object : Interceptor {
        const val TAG = "HeadersInterceptor"
        const val CONTENT_TYPE = "application/json"
        const val ACCEPT = "application/json"

        const val BIG_DATA_URL = "BIG_DATA"
        const val USER_BEHAVIOR = "USER_BEHAVIOR"
        const val AI_CMS = "AI_CMS"

        const val PERMISSTION_CHECK = "PERMISSTION_CHECK"
        const val CMS = "CMS"

        const val AI21_BIG_DATA_URL = "AI21_BIG_DATA"
        const val TX_SHUFFLING = "TX_SHUFFLING"

        override fun intercept(chain: Interceptor.Chain): Response {
            var request: Request = chain.request()
            var host_type = request.header("host_type")
            if (host_type != null) {
                val url = request.url();
                val builder = request.newBuilder();
                // Removed only on this builder, so the header leaves the request once the new URL
                // below is set on the same builder.
                builder.removeHeader("host_type")
                var newUrl :HttpUrl?= null;
                newUrl =HttpUrl.parse(
                    "https://ad-api.example/"
                )

                if (newUrl != null) {
                    val build = url.newBuilder()
                        .scheme(newUrl.scheme())
                        .host(newUrl.host())
                        .port(newUrl.port())
                        .build();

                    request = builder
                        .url(build)
                        .build()

                }
            }
            request.toString()
            var res = chain.proceed(request)
            return res
        }
    }

     override fun intercept(chain: Interceptor.Chain): Response {
        var request: Request = chain.request()
        var host_type = request.header("host_type")
        if (host_type != null) {
            val url = request.url();
            val builder = request.newBuilder();
            builder.removeHeader("host_type")
            var newUrl :HttpUrl?= null;
            newUrl =HttpUrl.parse(
                "http://ad-sandbox.example/"//测试环境
            )

            if (newUrl != null) {
                val build = url.newBuilder()
                    .scheme(newUrl.scheme())
                    .host(newUrl.host())
                    .port(newUrl.port())
                    .build();

                request = builder
                    .url(build)
                    .build()

            }
        }
         request.toString()
        var res = chain.proceed(request)
         return res
    }
}
