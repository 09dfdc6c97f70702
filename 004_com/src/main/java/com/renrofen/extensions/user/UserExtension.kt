/*
 * Declares the callbacks and queries an extension implements so that ExtensionUser can drive it.
 * Most callbacks have empty defaults, while the logout, user-info change, token, login,
 * authorization, UUID and login-success members must be implemented.
 */
package com.renrofen.extensions.user

import android.content.Context
import android.os.Bundle
import com.renrofen.cms.bean.NewTvVipDetail
import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.cms.bean.UserInfoK

interface UserExtension {

    companion object {
        const val TYPE_PRIMARY = 1

        const val TYPE_SECONDARY = 2
    }


    /**
     * Matched against the TYPE_ constants by ExtensionUser lookups, where the first registered
     * extension of a type wins.
     */
    val type: Int

    fun onInitialized(context: Context?, fromBg: Boolean) {

    }

    /**
     * 返回 true 表示已处理，不再回调 onUserInfoChanged
     */
    fun onUserInfo(info: UserInfoK?): Boolean {
        return false
    }


    /**
     * 退出登录后重置数据
     */
    fun onLogout2()

    fun onUserInfoChanged(info: UserInfoK?)

    /**
     * When this returns null, callers of getTokenByType receive an empty string.
     */
    fun getToken(): String?

    fun isAuthorized(): Boolean

    fun isLogin(): Boolean

    fun onAccessInfo(accessInfo: TencentAccessInfo?) {

    }

    fun onTencentSdkInit() {

    }

    fun onUuidReady(uuid: String?)

    fun onBundle(bundle: Bundle?) {

    }

    fun onLoginSuccess(info: TencentAccessInfo?)

    fun onLoginStateChange(isLogin: Boolean) {

    }

    fun onOwnerToken(token: TencentAccessInfo.OwnerToken?) {

    }

    fun onVipInfo(uid: String?, vipList: MutableList<NewTvVipDetail>?) {

    }
}
