package com.renrofen.user.v2.presenter

import com.renrofen.plugin.usercenter.bean.UserInfoK
import com.renrofen.plugin.usercenter.v2.presenter.OfflineCallback
import com.renrofen.user.v2.data.coupon.AddCoupon
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg

/**
 * Callbacks for AddCouponPresenter. Each success has a fail partner that takes a code and a
 * message. User info arrives here as UserInfoK, not as a String.
 */
interface AddCouponView : OfflineCallback {

    /**
     * 提交增加优惠券密码进行兑换
     * @param addCoupon 兑换结果
     */
    fun onAddCouponSuccess(addCoupon: AddCoupon)

    /**
     * 获取兑换优惠券结果出错
     * @param msg 错误信息
     */
    fun onAddCouponFail(code: String, msg: String)

    /**
     * 获取到二维码地址
     * @param url 腾讯会员领券地址
     */
    fun onQrCodeSuccess(url: MZUrl)

    /**
     * 获取二维码地址出错
     - @param msg 错误信息
     */
    fun onQrCodeFail(code: String, msg: String)

    /**
     * 获取TOKEN成功
     * @param msg 请求成功结果
     */
    fun onTokenSuccess(msg: Msg)

    /**
     * 获取TOKEN出错
     * @param msg 错误描述
     */
    fun onTokenFail(code: String, msg: String)

    /**
     * 获取用户信息成功
     * @param userInfo 用户信息
     */
    fun onUserInfoSuccess(userInfo: UserInfoK)

    /**
     * 获取用户信息出错
     * @param msg 错误说明
     */
    fun onUserInfoFail(code: String, msg: String)
}
