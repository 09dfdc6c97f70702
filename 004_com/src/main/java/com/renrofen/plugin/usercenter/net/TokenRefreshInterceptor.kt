/*
 * Runs before each request that has a Bearer Authorization header while a token is stored. Under a
 * lock, it checks whether the token is within two hours of its stored expiry. If the token is
 * still valid, the request goes out with the latest stored token. Otherwise refreshToken calls the
 * refresh endpoint synchronously, saves the new token and resends the request with it. A failed
 * refresh returns a synthetic code 600 response, and an error reply from the server also shows a
 * toast and logs the user out.
 */
package com.renrofen.plugin.usercenter.net

import android.content.Context
import android.text.TextUtils
import com.renrofen.MainThreadPoster
import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.libs.Libs
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.util.UserCenterUtils
import com.renrofen.plugin.usercenter.v2.DateFormatter
import com.renrofen.utils.JsonUtil
import com.renrofen.utils.ToastUtil
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.IOException

/**
 * @Description: token刷新器
 */
class TokenRefreshInterceptor : Interceptor {

    companion object {
        const val TAG = "TokenInterceptor"

        // token 到期前 2 小时内即视为需要刷新
        const val TOKEN_REFRESH_INTERVAL_MS = 2 * 60 * 60 * 1000
    }

    // sync lock, so only one thread checks and refreshes the token at a time.
    private val lock = Object()
    
    /**
     * 拦截器的处理方法。
     *
     * @param chain 获取 Interceptor.Chain 对象，用于实现责任链模式，将请求从链条的上游传向下游。
     * @return 返回处理后的 Response 对象。
     *
     * 该方法首先检查请求头部含 Bearer 字符串token，然后检查 token 是否存在，检查 token 是否过期，如果过期，则调用 refreshToken() 方法，获取新的 token。
     * 然后将新的 token 添加到请求头部中，并重新发送请求。
     */
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // 检查请求头部含 Bearer 字符串
        val hasBearerAuth = hasBearerAuth(request)
        // 检查 token
        val hasToken = hasToken()

        // Requests without a Bearer header, or sent when no token is stored, pass through
        // untouched.
        if (hasBearerAuth && hasToken) {
            // Requests that wait on the lock see the token already refreshed by the first holder,
            // find it valid, and take the attachCurrentToken path instead of refreshing again.
            // chain.proceed also runs inside the lock, so guarded requests are sent one at a time.
            synchronized(lock) { // 使用锁进行同步
                // 检查 token 是否过期
                if (!isTokenExpired(Libs.get().context)) {
                    TvLogHelper.e(TAG, "token is not expired,send request")
                    return chain.proceed(attachCurrentToken(request))
                }
                TvLogHelper.e(TAG, "token is expired,need refresh token")
                val newToken = refreshToken(Libs.get().context)
                if (newToken == null) {
                    TvLogHelper.e(TAG, "token is null send request cancel")
                    // The request is not sent; the caller gets the synthetic response instead.
                    return buildCancelledResponse(chain)
                }
                TvLogHelper.e(TAG, "token is refresh complete,resend request")
                // newToken already includes the "Bearer " prefix, so it replaces the header as is.
                return chain.proceed(
                    request.newBuilder()
                        .removeHeader("Authorization")
                        .addHeader("Authorization", newToken)
                        .build()
                )
            }
        }
        return chain.proceed(request)
    }

    /**
     * 检查请求头部含 Bearer 字符串
     * @param request 请求对象
     * @return 如果请求头部含 Bearer 字符串，则返回 true，否则返回 false。
     */
    private fun hasBearerAuth(request: Request): Boolean {
        val authHeader = request.header("Authorization")
        return authHeader != null && authHeader.startsWith("Bearer ")
    }

    /**
     *  检查本地保存的 token 是否非空
     * @return 如果非空，则返回 true，否则返回 false。
     */
    private fun hasToken(): Boolean {
        return !TextUtils.isEmpty(StorageManager.getEditor().getToken())
    }

    /**
     * 检查 token 是否过期
     */
    private fun isTokenExpired(context: Context): Boolean {
        // 获取保存的 token 过期时间戳
        val tokenExpirationDateInNanoseconds =
            StorageManager.getEditor().getExpireTime()
        // 当前时间已进入到期前两小时内，即视为过期
        return DateFormatter.getInstance().getCurrentTimeInMillis() >= tokenExpirationDateInNanoseconds - TOKEN_REFRESH_INTERVAL_MS
    }

    /**
     *  刷新 token
     * @param context 上下文
     * @return 返回新的 token，如果刷新失败，则返回 null。
     */
    private fun refreshToken(context: Context): String? {
        try {
            TvLogHelper.d(TAG, "refresh token...")
            // Refresh Token from storage here
            val currentRefreshToken = StorageManager.getEditor().getRefreshToken()

            // A missing refresh token returns null directly, with no toast and no logout.
            if (currentRefreshToken.isNullOrEmpty()) {
                TvLogHelper.e(TAG, "refresh token is null")
                return null
            }
            // execute() blocks this interceptor thread while holding the lock, so other guarded
            // requests wait for the refresh to finish.
            val refreshTokenResponse: retrofit2.Response<ResponseBody> = NetClient.userCenterNewApi.refreshTokenCall(
                Libs.get().clientId,
                "refresh_token",
                currentRefreshToken,
                Libs.get().appKey,
                UserCenterUtils.buildDeviceInfo("2")
            ).execute()
            // Only a 200 that parses to a token succeeds; a 200 with an empty body, or one that
            // parses to null, falls through to the failure path below.
            if (refreshTokenResponse.code() == 200) {
                val refreshTokenBody = refreshTokenResponse.body()?.string()
                TvLogHelper.d(TAG, "refresh token success:")
                if (!refreshTokenBody.isNullOrEmpty()) {
                    val newOwnerToken =
                        JsonUtil.fromJson(refreshTokenBody, TencentAccessInfo.OwnerToken::class.java)

                    if (newOwnerToken != null) {
                        StorageManager.getEditor().saveToken(newOwnerToken)
                        // 设置登录状态为true
                        StorageManager.getEditor().setTencentLoginStatus(true)
                        return "Bearer " + newOwnerToken.access_token
                    }
                }
            }
            // On a 200 reply that reached this point, errorBody is null, so the log shows null.
            val errorMsg = refreshTokenResponse.errorBody()?.string()
            TvLogHelper.d(TAG, "refresh token failed=${errorMsg}")
            // 在主线程中显示重新登录的提示
            MainThreadPoster.getInstance().post {
                showReloginToast()
            }
            // After logout the stored token is empty, so later requests fail hasToken and are sent
            // unchanged.
            LoginStateManager.logout()
        } catch (e: Exception) {
            // Exceptions from the network call or parsing skip the toast and logout; null is
            // returned and the caller builds the cancelled response.
            e.printStackTrace()
        }

        return null
    }

    /**
     * 构造 Bearer token header
     */
    private fun buildBearerHeader(): String {
        // Reads the stored token at call time, so it reflects any refresh done by an earlier lock
        // holder.
        return "Bearer " + StorageManager.getEditor().getToken()
    }

    /**
     * 构造 token 已失效取消发送请求response
     * @param chain 拦截器链
     * @return 返回一个构造的 Response 对象，用于告诉调用者请求已被取消且 token 已失效。
     */
    private fun buildCancelledResponse(chain: Interceptor.Chain): Response {
        // Code 600 lies outside the standard HTTP range so callers can tell it apart. The same
        // JSON text is used as both body and message, and the original request is attached.
        return Response.Builder()
            .code(600)
            .protocol(Protocol.HTTP_2)
            .body(ResponseBody.create(MediaType.parse("application/json;charset=UTF-8"),
                "{\"errorCode\":000,\"errorMessage\":\"token已清空，请求被取消\"}"))
            .message("{\"errorCode\":000,\"errorMessage\":\"token已清空，请求被取消\"}")
            .request(chain.request())
            .build()
    }

    /**
     * 显示重新登录的提示消息
     */
    private fun showReloginToast() {
        // Called only through MainThreadPoster, because a toast must be shown on the main thread.
        ToastUtil.showToastText(
            Libs.get().context, "登录已过期，请重新登录")
    }
    /**
     *  将当前最新的token添加到请求头部
     * @param request 请求对象
     * @return 返回一个新的请求对象，该对象的头部包含最新的 token。
     */
    private fun attachCurrentToken(request: Request): Request {
        val currentAuth = request.header("Authorization")
        val latestAuth = buildBearerHeader()
        // Example: the header "Bearer abc" with stored token "xyz" differs from "Bearer xyz", so
        // the header is replaced; when they are equal the same request object is reused.
        if (currentAuth != latestAuth) {
            TvLogHelper.d(TAG, "token is changed ，update new token")
            return request.newBuilder()
                .removeHeader("Authorization")
                .addHeader("Authorization", latestAuth)
                .build()
        }
        return request
    }
}
