/*
 * Adds a bearer token to outgoing requests for a signed-in user. A request gets an Authorization
 * header only when the user is logged in, the request already carries an Auth header and a
 * non-empty token is stored; in every other case the request goes on unchanged.
 */
package com.renrofen.plugin.usercenter.net

import android.content.Context
import android.text.TextUtils
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.v2.DateFormatter
import com.renrofen.uc.service.common.UCUtils
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

/**
 * Description:第二代用户中心添加认证授权
 */
class AuthInterceptor2 : Interceptor{

    private fun isTokenExpired(context: Context): Boolean {
        // 检查过期时间
        val expire = StorageManager.getEditor()
            .getExpireTime()

        return DateFormatter.getInstance().getCurrentTimeInMillis() > expire
    }

    private fun hasAuthHeader(request: Request): Boolean {
        return request.header("Auth") != null
    }

    private fun optFirstString(
        jsonObject: JSONObject,
        keys: Array<String>,
        default: String
    ): String {
        for (key in keys) {
            if (jsonObject.has(key)) {
                return jsonObject.optString(key, default)
            }
        }
        return default
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var req = chain.request()
        req = if (UCUtils.isLogined()) {
            if (hasAuthHeader(req)) {
                // 检查token是否存在
                val token = StorageManager.getEditor()
                    .getToken()
                if (!TextUtils.isEmpty(token)) {
                    // The Auth marker header is kept; addHeader appends Authorization to a copy
                    // rather than editing the original request.
                    chain.request().newBuilder()
                        .addHeader("Authorization", "Bearer $token")
                        .build()
                } else {
                    chain.request()
                }
            } else {
                chain.request()
            }
        } else {
            chain.request()
        }

        // The response is returned as is; nothing here retries or reacts to its status.
        val response = chain.proceed(req)

        return response
    }
}
