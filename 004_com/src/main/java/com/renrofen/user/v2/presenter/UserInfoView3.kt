/*
 * Callbacks receiving user info as a raw string, or an error code and message.
 */
package com.renrofen.user.v2.presenter

import com.renrofen.plugin.usercenter.v2.presenter.OfflineCallback

interface UserInfoView3 : OfflineCallback {
    fun showUserInfo(userInfo: String)
    fun showUserInfoError(code: String, msg: String)
}
