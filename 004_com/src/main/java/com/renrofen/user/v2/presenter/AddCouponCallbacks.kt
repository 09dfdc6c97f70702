package com.renrofen.user.v2.presenter

import com.renrofen.plugin.usercenter.bean.UserInfoK
import com.renrofen.plugin.usercenter.v2.presenter.OfflineCallback
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg

/**
 * 添加优惠券页回调
 */
interface AddCouponCallbacks : OfflineCallback {

    /**
     * 获取到签名
     * @param sign 增加优惠券所需密码
     */
    fun onSignSuccess(sign: String)

    /**
     * 获取签名出错
     * @param msg  错误信息
     */
    fun onSignFail(code: String, msg: String)

    /**
     * 获取到二维码地址
     * @param url 腾讯会员领券地址
     */
    open fun onQrCodeSuccess(url: MZUrl)

    /**
     * 获取二维码地址出错
     - @param msg 错误信息
     */
    open fun onQrCodeFail(code: String, msg: String)

    /**
     * 获取TOKEN成功
     * @param msg 请求成功结果
     */
    open fun onTokenSuccess(msg: Msg)

    /**
     * 获取TOKEN出错
     * @param msg 错误描述
     */
    open fun onTokenFail(code: String, msg: String)

    /**
     * 获取用户信息成功
     * @param userInfo 用户信息
     */
    open fun onUserInfoSuccess(userInfo: UserInfoK)

    /**
     * 获取用户信息出错
     * @param msg 错误说明
     */
    open fun onUserInfoFail(code: String, msg: String)
}
