package com.renrofen.plugin.usercenter.v2

import android.content.Context
import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.libs.Libs
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserCenterUtils
import com.renrofen.utils.JsonUtil
import io.reactivex.schedulers.Schedulers

/**
 * Refreshes the login token before it runs out: within two hours of its expiry time the stored
 * refresh token is exchanged for a new one (in the background), which is then saved. Without a
 * token or refresh token nothing is sent.
 */
class TokenRefreshUtil private constructor() {

    @Volatile
    private var refreshing = false

    /** Starts a refresh when the token is near its expiry; returns whether one was started. */
    fun isTokenRefresh(context: Context?): Boolean {
        val editor = StorageManager.getEditor()
        val refreshToken = editor.getRefreshToken()
        if (editor.getToken().isEmpty() || refreshToken.isEmpty()) {
            return false
        }
        if (TimeUtil.getInstance().currentTimeMillis() < editor.getExpireTime() - TOKEN_REFRESH_INTERVAL_MS) {
            return false
        }
        if (refreshing) {
            return false
        }
        refreshing = true
        TvLogHelper.d(TAG, "refresh token...")
        NetClient.userCenterNewApi.refreshToken(
            Libs.get().getClientId(),
            "refresh_token",
            refreshToken,
            Libs.get().getAppKey(),
            UserCenterUtils.buildDeviceInfo("2")
        ).subscribeOn(Schedulers.io())
            .subscribe({ body ->
                refreshing = false
                val ownerToken = JsonUtil.fromJson(body.string(), TencentAccessInfo.OwnerToken::class.java)
                if (ownerToken != null && !ownerToken.access_token.isNullOrEmpty()) {
                    StorageManager.getEditor().saveToken(ownerToken)
                }
            }, { error ->
                refreshing = false
                TvLogHelper.e(TAG, "refresh token failed: ${error.message}")
            })
        return true
    }

    /**
     * Whether a token is stored (the payv4 products screen's check); one near its expiry gets a
     * refresh started.
     */
    fun isTokenValid(context: Context?): Boolean {
        if (StorageManager.getEditor().getToken().isEmpty()) {
            return false
        }
        isTokenRefresh(context)
        return true
    }

    /**
     * Exchanges the refresh token for a new token at once and saves it. It blocks (the user
     * centre asks from its network thread when a request was refused). Returns the new access
     * token; without a refresh token, or when the exchange fails, the stored token.
     */
    fun getNewToken(context: Context?): String {
        val editor = StorageManager.getEditor()
        val refreshToken = editor.getRefreshToken()
        if (refreshToken.isEmpty()) {
            return editor.getToken()
        }
        return try {
            val body = NetClient.userCenterNewApi.refreshTokenCall(
                Libs.get().getClientId(),
                "refresh_token",
                refreshToken,
                Libs.get().getAppKey(),
                UserCenterUtils.buildDeviceInfo("2")
            ).execute().body() ?: return editor.getToken()
            val ownerToken = JsonUtil.fromJson(body.string(), TencentAccessInfo.OwnerToken::class.java)
            if (ownerToken != null && !ownerToken.access_token.isNullOrEmpty()) {
                editor.saveToken(ownerToken)
                ownerToken.access_token
            } else {
                editor.getToken()
            }
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "get new token failed: ${e.message}")
            editor.getToken()
        }
    }

    companion object {
        private const val TAG = "TokenRefreshUtil"

        /** the token counts as expiring two hours before its expiry time */
        private const val TOKEN_REFRESH_INTERVAL_MS = 2 * 60 * 60 * 1000L

        private val instance = TokenRefreshUtil()

        @JvmStatic
        fun getInstance(): TokenRefreshUtil = instance
    }
}
