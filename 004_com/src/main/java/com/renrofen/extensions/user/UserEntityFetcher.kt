package com.renrofen.extensions.user

import android.content.Context
import android.os.Bundle
import com.renrofen.cms.bean.NewTvVipDetail
import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.cms.bean.UserInfoK

/**
 * A user extension that fetches its own account entity (a bound third-party account) for the
 * app's user: ExtensionUser's callbacks arrive under the onReceive names, the end of a login
 * (onInitialized) checks the binding, and logging out drops it.
 */
interface UserEntityFetcher : UserExtension {

    fun onReceiveAccessInfo(accessInfo: TencentAccessInfo?)

    fun onReceiveUserInfo(userInfoK: UserInfoK?)

    fun getUID(): String?

    fun hasInstalled(): Boolean

    fun hasBound(): Boolean

    fun checkBindAccount(context: Context?, autoJump: Boolean)

    fun onLogout()

    fun onUserLoginStateChange(b: Boolean) {
    }

    fun onReceiveOwnToken(ownerToken: TencentAccessInfo.OwnerToken?) {
    }

    fun onReceiveVipInfo(s: String?, list: List<NewTvVipDetail>?) {
    }

    fun isEqualUser(userInfoK: UserInfoK?): Boolean {
        return userInfoK != null && userInfoK.userId == getUID()
    }

    override fun onLoginSuccess(info: TencentAccessInfo?) {
    }

    fun notifyExtension(bundle: Bundle?) {
    }

    fun onTencentSdkInitFinished() {
    }

    override fun onInitialized(context: Context?, fromBg: Boolean) {
        checkBindAccount(context, fromBg)
    }

    override fun onAccessInfo(accessInfo: TencentAccessInfo?) {
        onReceiveAccessInfo(accessInfo)
    }

    override fun onOwnerToken(token: TencentAccessInfo.OwnerToken?) {
        onReceiveOwnToken(token)
    }

    override fun onUserInfoChanged(info: UserInfoK?) {
        onReceiveUserInfo(info)
    }

    override fun onVipInfo(uid: String?, vipList: MutableList<NewTvVipDetail>?) {
        onReceiveVipInfo(uid, vipList)
    }

    override fun onTencentSdkInit() {
        onTencentSdkInitFinished()
    }

    override fun onLoginStateChange(isLogin: Boolean) {
        onUserLoginStateChange(isLogin)
    }

    override fun onBundle(bundle: Bundle?) {
        notifyExtension(bundle)
    }

    override fun onLogout2() {
        onLogout()
    }

    override fun isAuthorized(): Boolean = hasBound()

    override fun isLogin(): Boolean = !getUID().isNullOrEmpty()
}
