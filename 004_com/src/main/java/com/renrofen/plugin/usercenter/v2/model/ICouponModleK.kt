/*
 * Declares two fetches: unused vouchers for a token, app key and channel code, and a member-code
 * address for a forward value, each reported through observe.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.data.ticket.UnusedVouchers
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl

interface ICouponModleK {

    /**
     * Unused vouchers come back as UnusedVouchers through observe.
     */
    fun getUnusedVouchers(token: String, appKey: String, channelCode: String, observe: INetObserve<UnusedVouchers>)

    /**
     * 获取腾讯会员码地址,用于生成二维码
     */
    fun tencentMemberQrCode(token: String, forward: String, observe: INetObserve<MZUrl>)
}
