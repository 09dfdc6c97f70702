package com.renrofen.user.v2.presenter

import com.renrofen.plugin.usercenter.v2.presenter.OfflineCallback

/**
 * The user info comes as a raw String, unlike AddCouponView's UserInfoK.
 */
interface UserInfoView : OfflineCallback {

    /**
     * 获取用户信息成功
     * @param userInfo 用户信息
     */
    fun onUserInfoSuccess(userInfo: String)

    /**
     * 获取用户信息出错
     * @param msg 错误说明
     */
    fun onUserInfoFail(code: String, msg: String)
}
