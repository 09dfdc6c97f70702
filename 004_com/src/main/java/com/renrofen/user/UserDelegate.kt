/*
 * Singleton UserAuthenticator that forwards every call to the instance set through setDelegate.
 * Until one is set, both login calls return null, handleLoginResult returns false, and logout and
 * reportEvent do nothing.
 */
package com.renrofen.user

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.user.impl.UserExtensionHelper.LoginOptions
import com.renrofen.user.room.entity.UserEntity

object UserDelegate : UserAuthenticator {

    /**
     * Null until setDelegate runs; every override checks it with a safe call.
     */
    private var delegate: UserAuthenticator? = null

    override fun login(context: Context, userEntity: UserEntity?, extension: UserAuthenticator.UserHandleExtension?): UserResultCallback? {
        return delegate?.login(context, userEntity, extension)
    }

    override fun loginWithExtension(context: Context, userEntity: UserEntity?, extension: LoginOptions): UserResultCallback? {
        return delegate?.loginWithExtension(context, userEntity, extension)
    }

    override fun handleLoginResult(activity: FragmentActivity, configProvider: UserConfigProvider?): Boolean {
        return delegate?.handleLoginResult(activity, configProvider) ?: false
    }

    override fun logout(hasTV: Boolean, tencentAccessInfo: TencentAccessInfo?) {
        delegate?.logout(hasTV, tencentAccessInfo)
    }

    override fun reportEvent(context: Context, eventName: String?, params: Any?) {
        delegate?.reportEvent(context, eventName, params)
    }

    /**
     * 设置默认能力提供者
     */
    fun setDelegate(instance: UserAuthenticator) {
        // Replaces any earlier delegate for later calls, and nothing here resets it to null.
        delegate = instance
    }
}
