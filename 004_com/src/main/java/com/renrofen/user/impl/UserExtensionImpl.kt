/*
 * Implements UserExtension with fixed answers and mostly empty hooks. Several overrides only call
 * the interface's default bodies. The one piece of state is a private userInfo field, which
 * onUserInfo reads to decide whether incoming user info matches. The logger is built lazily from
 * the subclass's loggerTag.
 */
package com.renrofen.user.impl

import android.content.Context
import android.os.Bundle
import com.renrofen.cms.bean.NewTvVipDetail
import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.cms.bean.UserInfoK
import com.renrofen.extensions.user.UserExtension
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.user.log.TagLogger

/**
 * Base extension that always reports an authorized user with a null token; logged in as the user
 * centre's stored login says. Subclasses supply only loggerTag.
 */
abstract class UserExtensionImpl : UserExtension {

    /**
     * Read only by onUserInfo; while it is null, every onUserInfo call returns false, whatever is
     * passed in.
     */
    private var userInfo: UserInfoK? = null

    abstract val loggerTag: String
    /**
     * Lazy, so loggerTag is read on first use rather than during base-class construction, when a
     * subclass's overriding property would not yet be initialized.
     */
    private val logger by lazy { TagLogger.create(loggerTag) }

    override val type: Int
        get() = 2

    override fun onOwnerToken(ownerToken: TencentAccessInfo.OwnerToken?) {
        super.onOwnerToken(ownerToken)
    }

    override fun onUuidReady(uuid: String?) {
    }

    override fun onVipInfo(name: String?, vips: MutableList<NewTvVipDetail>?) {
        super.onVipInfo(name, vips)
    }

    /**
     * Example: with a stored value A, passing an equal A returns true, while passing null or a
     * different value returns false.
     */
    override fun onUserInfo(userInfo: UserInfoK?): Boolean {

        if (this.userInfo == null) {
            return false
        }
        // Uses UserInfoK.equals; an incoming null compares unequal, so the result is false.
        return this.userInfo?.equals(userInfo) ?: false
    }


    override fun isAuthorized(): Boolean {
        return true
    }

    override fun getToken(): String? {
        return null
    }

    override fun isLogin(): Boolean {
        return UCUtils.isLogined()
    }

    override fun onLogout2() {
    }

    override fun onAccessInfo(accessInfo: TencentAccessInfo?) {
    }


    override fun onInitialized(context: Context?, multiProcess: Boolean) {
        super.onInitialized(context, multiProcess)
    }

    override fun onTencentSdkInit() {
        super.onTencentSdkInit()
    }

    override fun onBundle(data: Bundle?) {
        super.onBundle(data)
    }

    override fun onLoginStateChange(isLogin: Boolean) {
        super.onLoginStateChange(isLogin)
    }

    override fun onLoginSuccess(data: TencentAccessInfo?) {
    }


}
