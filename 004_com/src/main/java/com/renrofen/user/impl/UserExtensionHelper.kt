/*
 * Exposes a few user operations by forwarding each call to UserDelegate, leaving the real work to
 * it. Only loginWithUser adds logic of its own: it returns null at once for a missing entity.
 * Otherwise it marks the shared account's login callback as pending and then starts the delegate's
 * login.
 */
package com.renrofen.user.impl

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.user.UserConfigProvider
import com.renrofen.user.UserDelegate
import com.renrofen.user.UserResultCallback
import com.renrofen.user.UserService
import com.renrofen.user.room.entity.UserEntity

class UserExtensionHelper {


    fun notifyUser(context: Context, event: String?, value: Any?) {
        UserDelegate.reportEvent(context, event, value)
    }


    fun handleLogin(
            activity: FragmentActivity,
            callback: UserConfigProvider? = null
    ): Boolean {
        return UserDelegate.handleLoginResult(activity, callback)
    }


    fun updateAccess(refresh: Boolean, tencentAccessInfo: TencentAccessInfo? = null) {
        UserDelegate.logout(refresh, tencentAccessInfo)
    }

    fun loginWithUser(
            context: Context,
            userEntity: UserEntity?,
            extension: LoginOptions
    ): UserResultCallback? {
        // A null entity returns null here, before the pending flag is set, so it leaves the
        // account state untouched.
        userEntity ?: return null
        return userEntity.let {
            // The pending mark is set before loginWithExtension runs, so it is already in place
            // while that login call proceeds.
            UserService
                    .instanceLazy.getUserAccount().setLoginCallbackPending()
            UserDelegate.loginWithExtension(context, it, extension)
        }
    }

    data class LoginOptions(
            val isSwitchUser: Boolean = false,
            val loginMsg: String? = null
    ) {
        override fun toString(): String {
            return "UserExtension(isSwitchUser=$isSwitchUser, loginMsg=$loginMsg)"
        }
    }

}
