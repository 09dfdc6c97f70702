package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.UnusedVouchers

/**
 * @Desc 优惠券
 */
interface CouponView : OfflineCallback {
    /**
     * 获取腾讯视频用户兑换码成功
     */
    fun tencentMemberQrCodeSuccess(t: MZUrl)

    /**
     * 获取腾讯视频用户兑换码失败
     */
    fun tencentMemberQrCodeFail(code: String, msg: String)

    /**
     * 获取用户可用优惠券列表成功
     */
    fun getUnusedVouchersSuccess(t: UnusedVouchers)

    /**
     * 获取用户可用优惠券列表失败
     */
    fun getUnusedVouchersFail(code: String, msg: String)

    /**
     * 确定产品范围或平台折扣成功
     */
    fun getMatchPrdsSuccess(t: String)

    /**
     * 确定产品范围或平台折扣失败
     */
    fun getMatchPrdsFails(code: String, msg: String)
}
