/*
 * Replays a request once with a fresh token when the server rejects it. On an HTTP 400 whose JSON
 * body has error code 992013, it asks the configured auth callback for a token, stores it in the
 * shared configuration, and resends the request with the Bearer-prefixed Authorization header. Any
 * other response passes through unchanged.
 */
package com.renrofen.uc.network.intercepter

import android.text.TextUtils
import com.renrofen.uc.UserCenterManager
import com.renrofen.uc.service.common.UCUtils
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        if (response.code() == 400) {
            //授权失败
            val bytes = response.peekBody(Long.MAX_VALUE).bytes()
            // The body is peeked, not consumed, so the response still carries its full body when
            // it is returned unchanged.
            bytes?.let { body ->
                val resultBean = UCUtils.toResultBean(String(body))
                resultBean?.error_code?.let {
                    if (992013 == it) {
                        val uCAuthCallBack = UserCenterManager.instance.configuration?.getUCAuthCallBack()
                        uCAuthCallBack?.run {
                            val netAuth = onRequestAuth()
                            if (!TextUtils.isEmpty(netAuth)) {
                                UserCenterManager.instance.configuration?.setNetAuthorization(netAuth)
                                val newRequest = chain.request().newBuilder()
                                //重新请求时使用带Bearer前缀的token
                                val netAuthorizationWithBear =
                                    UserCenterManager.instance.configuration?.getNetAuthorizationWithBear()
                                // Closing the first response releases it before the chain proceeds
                                // a second time.
                                response.close()
                                return chain.proceed(newRequest.header("Authorization", netAuthorizationWithBear!!).build())
                            }
                        }
                    }
                }
            }
        }
        return response
    }
}
