/*
 * Routes user-account events to a registry of UserExtension objects and answers token, login and
 * authorization queries on their behalf. Callers register extensions, then push access info, owner
 * tokens, user info, VIP data and SDK or UUID readiness through the onReceive and on methods, each
 * of which calls every registered extension in registration order. The stored userId is read from
 * storage at start and cleared by logout, and it lets onReceiveAccessInfo fire onLoginSuccess only
 * when a new non-empty user id arrives.
 */
package com.renrofen.extensions.user

import android.os.Bundle
import android.text.TextUtils
import com.renrofen.cms.bean.NewTvVipDetail
import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.cms.bean.UserInfoK
import com.renrofen.n1.storage.StorageManager
import com.renrofen.user.log.TagLogger

object ExtensionUser {
    private val LOG = TagLogger.create("ExtensionUser")
    /**
     * Registration order is dispatch order; callbacks must not register or unregister, since
     * dispatch iterates this list directly.
     */
    private val extensions = mutableListOf<UserExtension>()

    private var currentUser: UserInfoK? = null

    /**
     * Falls back to an empty id if reading storage throws, so the first access info carrying a
     * user id then counts as a login.
     */
    private var userId = try {
        StorageManager.getEditor().getUserId()
    } catch (e: Exception) {
        ""
    }

    @JvmStatic
    fun register(extension: UserExtension) {
        // There is no duplicate check: an extension added twice receives every callback twice, and
        // one unregister removes only one copy.
        this.extensions.add(extension)
    }

    @JvmStatic
    fun unregister(extension: UserExtension) {
        this.extensions.remove(extension)
    }

    private fun dispatchLoginSuccess(info: TencentAccessInfo?) {
        extensions.dispatchSafely { onLoginSuccess(info) }
    }

    private fun isUserInfoEqual(k1: UserInfoK?, k2: UserInfoK?): Boolean {
        if (k1 == null) {
            return k2 == null
        }
        if (k2 == null) {
            return false
        }

        if (k1.userId != k2.userId) {
            return false
        }

        if (k1.avatar != k2.avatar) {
            return false
        }

        if (k1.birthday != k2.birthday) {
            return false
        }

        if (k1.createTime != k2.createTime) {
            return false
        }

        if (k1.gender != k2.gender) {
            return false
        }

        if (k1.mobile != k2.mobile) {
            return false
        }

        if (k1.nickName != k2.nickName) {
            return false
        }

        if (k1.personSign != k2.personSign) {
            return false
        }

        if (k1.type != k2.type) {
            return false
        }

        if (k1.user_increase != k2.user_increase) {
            return false
        }

        return true
    }

    // 逐个回调，单个扩展出错只记录日志，不影响其他扩展
    private fun <T> List<T>.dispatchSafely(function: T.() -> Unit) {
        forEach { ext ->
            try {
                function(ext)
            } catch (e: Throwable) {
                LOG.e("ExtensionUser", "ExtensionUser error: ${e.javaClass.simpleName} $e")
            }
        }
    }

    @JvmStatic
    fun getTokenByType(type: Int): String {
        // Uses the first registered extension with this type; a missing extension or a null token
        // both give an empty string.
        return extensions.find { it.type == type }?.getToken() ?: ""
    }

    @JvmStatic
    fun isLoginByType(type: Int): Boolean {
        return extensions.find { it.type == type }?.isLogin() ?: false
    }

    @JvmStatic
    fun isAuthorizedByType(type: Int): Boolean {
        return extensions.find { it.type == type }?.isAuthorized() ?: false
    }

    @JvmStatic
    fun notifyExtension(bundle: Bundle) {
        extensions.dispatchSafely { onBundle(bundle) }
    }

    @JvmStatic
    fun logout() {
        // Clearing userId means the next access info with any user id dispatches onLoginSuccess
        // again.
        userId = ""
        currentUser = null
        extensions.dispatchSafely { onLogout2() }
    }

    @JvmStatic
    fun onReceiveAccessInfo(info: TencentAccessInfo?) {
        extensions.dispatchSafely {
            onAccessInfo(info)
            // Each extension gets onAccessInfo and then onOwnerToken before the next extension
            // runs, and onOwnerToken is skipped when the info has no owner token.
            info?.owner_token?.let {
                onOwnerToken(it)
            }
        }

        val uid = info?.owner_token?.let { "${it.user_id}" } ?: ""
        //是否已经登录
        val loggedIn = TextUtils.equals(uid, userId) && userId.isNotEmpty()
        // 有uid 并且  uid 变化，说明是登录状态的变化
        if (!loggedIn && uid.isNotEmpty()) {
            userId = uid

            dispatchLoginSuccess(info)
        }
    }

    @JvmStatic
    fun onReceiveOwnToken(token: TencentAccessInfo.OwnerToken?) {
        extensions.dispatchSafely { onOwnerToken(token) }
    }

    @JvmStatic
    fun onReceiveUserInfo(info: UserInfoK?) {
        currentUser = info
        extensions.dispatchSafely {
            // onUserInfoChanged runs only for extensions whose onUserInfo returns false.
            if (!onUserInfo(info)) {
                onUserInfoChanged(info)
            }
        }
    }

    @JvmStatic
    fun onReceiveVipInfo(userId: String?, info: MutableList<NewTvVipDetail>?) {
        extensions.dispatchSafely {
            onVipInfo(userId, info)
        }
    }

    @JvmStatic
    fun onTencentSdkInitFinished() {
        extensions.dispatchSafely {
            onTencentSdkInit()
        }
    }

    @JvmStatic
    fun onUserLoginStateChange(isLogin: Boolean) {
        extensions.dispatchSafely {
            onLoginStateChange(isLogin)
        }
    }

    @JvmStatic
    fun onUuidReady(uuid: String?) {
        extensions.dispatchSafely {
            try {
                // This resolves to the extension's onUuidReady through the lambda receiver;
                // Exceptions are printed here, while other Throwables still reach the log in
                // dispatchSafely.
                onUuidReady(uuid)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @JvmStatic
    fun getExtensionByType(type: Int): UserExtension? {
        return extensions.find { it.type == type }
    }
}
