package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.bean.UserInfoK
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg

/**
 * 兑换码页回调: one success and one failure method per request of RedeemCodePresenter.
 */
interface RedeemCodeView : OfflineCallback {

    /**
     * 获取到用户信息
     */
    fun showUserInfo(userInfo: UserInfoK)

    /**
     * 获取TOKEN成功; its errorMessage is the sign token the redeem request sends.
     */
    fun onCodeMessage(msg: Msg)

    /**
     * 兑换请求出错
     */
    fun onCodeStatus(code: String, msg: String)

    /**
     * 获取二维码地址出错
     */
    fun onCodeWarning(code: String, msg: String)

    /**
     * 获取TOKEN出错
     */
    fun onCodeNotice(code: String, msg: String)

    /**
     * 获取用户信息出错
     */
    fun onCodeResult(code: String, msg: String)

    /**
     * 获取到二维码地址
     */
    fun onQrUrlReceived(url: MZUrl)

    /**
     * The unparsed answer of the redeem request.
     */
    fun onRedeemResult(result: String)
}
