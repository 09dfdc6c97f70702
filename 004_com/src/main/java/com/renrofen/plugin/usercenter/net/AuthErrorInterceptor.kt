/*
 * Inspects the server's reply to any request that carries a Bearer Authorization header and reacts
 * to four authentication error codes found in its JSON body. intercept sends the request first and
 * then reads the whole body without consuming it. optFirstString pulls the code and message from
 * either snake_case or camelCase keys. On a match, LoginStateManager.logout clears local login
 * data, and for three of the codes showLoginExpiredDialog is also posted to the main thread. The
 * response object is returned as received, and any parse failure is only printed.
 */
package com.renrofen.plugin.usercenter.net

import com.renrofen.log.TvLogHelper
import com.renrofen.MainThreadPoster
import com.renrofen.plugin.usercenter.login.LoginDialogManager
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.UnsupportedCharsetException

/**
 * @Description: 身份认证错误拦截器，检查带 Bearer token 请求的响应。
 *
 * 响应错误码为 60017、100026、882002、994003 时清除登录状态；
 * 其中 100026、882002、994003 还会在主线程弹出登录过期对话框。
 */
class AuthErrorInterceptor : Interceptor {
    /**
     * Fallback used when the content type declares no charset or names one the runtime does not
     * support.
     */
    private val defaultCharset: Charset = Charset.forName("UTF-8")

    companion object {
        private const val ERROR_CODE_SESSION_ERROR = "60017"
        private const val ERROR_CODE_LOGIN_EXPIRED = "100026"
        private const val ERROR_CODE_TOKEN_INVALID = "882002"
        private const val ERROR_CODE_RELOGIN = "994003"
    }

    /**
     * 拦截器的处理方法。
     *
     * @param chain 获取 Interceptor.Chain 对象，用于实现责任链模式，将请求从链条的上游传向下游。
     * @return 返回处理后的 Response 对象。
     *
     * 该方法读取响应体中的错误码，如果是上述认证错误码，则清除登录状态（除 "60017" 外还会弹出登录过期对话框）。
     */
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        // The request is sent before any check, because the decision depends only on the server's
        // reply.
        val response = chain.proceed(originalRequest)
        if (!hasBearerToken(response)) {
            return response
        }
        val responseBody = response.body()
        if (responseBody != null) {
            try {
                val source = responseBody.source()
                source.request(Long.MAX_VALUE)
                val buffer = source.buffer
                var charset = defaultCharset

                val contentType = responseBody.contentType()
                if (contentType != null) {
                    try {
                        // charset(default) returns the default when no charset is declared; an
                        // unsupported name throws, is caught below, and UTF-8 is kept.
                        charset = contentType.charset(defaultCharset) ?: defaultCharset
                    }
                    catch (e: UnsupportedCharsetException) {
                        e.printStackTrace()
                    }
                }
                val jsonStr = buffer.clone().readString(charset)
                // A non-JSON body or a top-level array throws here; the outer catch swallows it
                // and the response is still returned.
                val json = JSONObject(jsonStr)
                // Example: {"errorCode":100026} yields "100026" because optString converts the
                // number to text; a body with neither key yields "" and matches no branch.
                val errorCode = optFirstString(json, arrayOf("error_code", "errorCode"), "")
                val errorMessage = optFirstString(json, arrayOf("error_description", "errorMessage"), "")
                when (errorCode) {
                    ERROR_CODE_SESSION_ERROR -> {
                        LoginStateManager.logout()
                    }
                    ERROR_CODE_LOGIN_EXPIRED -> {
                        // The dialog is posted to run later on the main thread, so the logout
                        // below runs on this network thread without waiting for it.
                        MainThreadPoster.getInstance().post {
                            showLoginExpiredDialog(errorCode, errorMessage, originalRequest)
                        }
                        LoginStateManager.logout()
                    }
                    ERROR_CODE_TOKEN_INVALID -> {
                        MainThreadPoster.getInstance().post {
                            showLoginExpiredDialog(errorCode, errorMessage, originalRequest)
                        }
                        LoginStateManager.logout()
                    }
                    ERROR_CODE_RELOGIN -> {
                        MainThreadPoster.getInstance().post {
                            showLoginExpiredDialog(errorCode, errorMessage, originalRequest)
                        }
                        LoginStateManager.logout()
                    }
                }
            }
            catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return response
    }

    /**
     * 显示登录过期的对话框。
     *
     * @param errorCode 错误码 用于识别过期类型，如 100026。
     * @param originalRequest 原始请求 OkHttp 的请求对象，用于日志输出。
     *
     * 该方法记录日志并通过 [LoginDialogManager] 显示一个登录过期的对话框。
     */
    private fun showLoginExpiredDialog(
        errorCode: String,
        errorMessage: String,
        originalRequest: Request
    ) {
        // The fields are concatenated without separators, so the log reads like
        // "errorCode=100026errorMessage=...".
        TvLogHelper.e(
            "LoginDialogManager",
            "intercept 登录过期弹框 " + "errorCode=" + errorCode + "errorMessage=" + errorMessage + "request=" + originalRequest.url()
        )
        LoginDialogManager.getInstanceLazy().showLoginDialog()
    }

    /**
     * 检查响应是否使用 Bearer 令牌授权。先获取请求头中的 "Authorization" 字段，然后检查它是否以 "Bearer " 开头
     * @param response 响应对象
     * @return 如果请求头部以 Bearer 字符串开头，则返回 true，否则返回 false。
     */
    private fun hasBearerToken(response: Response): Boolean {

        // Reads the header from the request recorded on the response, which is the request as
        // actually sent down the chain.
        val authHeader = response.request().header("Authorization")
        return authHeader != null && authHeader.startsWith("Bearer ")
    }

    /**
     * 从 JSON 对象中获取第一个存在的键对应的字符串值，按照提供的键名顺序。
     *
     * @param json 要提取字符串值的 JSON 对象。
     * @param keys 要搜索字符串值的键名数组。
     * @param default 如果没有任何键存在，则返回的默认值。
     * @return JSON 对象中第一个存在的键对应的字符串值，如果没有找到则返回默认值。
     */
    private fun optFirstString(json: JSONObject, keys: Array<String>, default: String): String {
        // Key order sets priority: when both "error_code" and "errorCode" exist, only the first is
        // read.
        for (key in keys) {
            if (json.has(key)) {
                // The first present key wins even if its value is empty, and later keys are not
                // consulted.
                return json.optString(key, default)
            }
        }
        return default
    }

}
