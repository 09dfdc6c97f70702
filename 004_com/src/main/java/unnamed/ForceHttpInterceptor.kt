package unnamed

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends every https request as plain http (NetClient adds it for the "shunhong" flavor when
 * Libs.isForceHttp() is set).
 */
class ForceHttpInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!request.isHttps) {
            return chain.proceed(request)
        }
        val httpUrl = request.url().newBuilder().scheme("http").build()
        return chain.proceed(request.newBuilder().url(httpUrl).build())
    }
}
