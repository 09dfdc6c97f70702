/*
 * Declares login, login-result handling, logout and event reporting for user accounts. Both login
 * calls return a nullable UserResultCallback, to which callers attach success and error listeners.
 */
package com.renrofen.user

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.user.impl.UserExtensionHelper.LoginOptions
import com.renrofen.user.room.entity.UserEntity

interface UserAuthenticator {

    fun login(
        context: Context,
        user: UserEntity?,
        extension: UserHandleExtension? = null
    ): UserResultCallback?

    fun loginWithExtension(
        context: Context,
        user: UserEntity?,
        extension: LoginOptions
    ): UserResultCallback?

    /**
     * 登陆成功之后返回的数据处理
     *
     * @param activity FragmentActivity
     */
    fun handleLoginResult(
        activity: FragmentActivity,
        configProvider: UserConfigProvider?
    ): Boolean

    /**
     * changeAccount defaults to true, but info has no default, so callers must still pass it.
     */
    fun logout(changeAccount: Boolean = true, info: TencentAccessInfo?)

    fun reportEvent(context: Context, event: String?, extra: Any?)

    /**
     * Every field has a default, so UserHandleExtension() is a valid empty extension.
     */
    data class UserHandleExtension(
        var changeAccount: Boolean = false,
        var oldUser: UserEntity? = null,
        var extension: LoginOptions? = null
    )

}
