/*
 * Rewrites each outgoing request before it is sent. It adds the stored Bearer authorization and a
 * JSON content type. When the request has a uc_type header, it swaps the fixed service prefix in
 * the URL for the base URL set for that type. uc_type only steers routing and is stripped before
 * the request leaves.
 */
package com.renrofen.uc.network.intercepter

import android.text.TextUtils
import com.renrofen.uc.UserCenterManager
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class HeaderInterceptor : Interceptor {

    /**
     * Tries the default type config first, then the extended one; a missing or empty baseUrl falls
     * back to the global net base URL. A null or empty type returns null, so the URL is left as it
     * is.
     */
    private fun getBaseUrl(ucType: String?): String? {
        var baseUrl: String? = null
        if (!TextUtils.isEmpty(ucType)) {
            var typeConfig = UserCenterManager.instance.configuration
                ?.getDefaultTypeConfig(ucType!!)
            if (typeConfig == null) {
                typeConfig = UserCenterManager.instance.configuration
                    ?.getExtTypeConfig(ucType!!)
            }
            baseUrl = typeConfig?.baseUrl
            return if (TextUtils.isEmpty(baseUrl)) {
                UserCenterManager.instance.configuration?.getNetBaseUrl()
            } else baseUrl
        }
        return baseUrl
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val newRequestBuilder = request.newBuilder()
        val netAuthorizationWithBear =
            UserCenterManager.instance.configuration?.getNetAuthorizationWithBear()
        // addHeader appends, so any Authorization header already on the request is kept alongside
        // this one.
        netAuthorizationWithBear?.let { newRequestBuilder.addHeader("Authorization", it) }
        getBaseUrl(request.header("uc_type"))?.let {
            // If the URL lacks the fixed prefix, replace changes nothing and the original URL is
            // kept.
            val urlStr = request.url().toString().replace("http://uc-service.example/", it)
            newRequestBuilder.url(urlStr)
        }
        // Removing it is only safe here because the lookup above read it from the original
        // request.
        newRequestBuilder.removeHeader("uc_type")
        newRequestBuilder.addHeader("Content-Type", "application/json;charset=UTF-8")
        val newRequest = newRequestBuilder.build()
        return chain.proceed(newRequest)
    }
}
