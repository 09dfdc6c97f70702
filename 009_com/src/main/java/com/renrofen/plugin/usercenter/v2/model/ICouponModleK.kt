/*
 * Declares the QR-code and unused-voucher requests that CouponModleK implements, each answering
 * through a typed INetObserve.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.UnusedVouchers

interface ICouponModleK {

    fun tencentMemberQrCode(token: String, forward: String, observe: INetObserve<MZUrl>)

    fun getUnusedVouchers(token : String, appKey: String, channelCode: String, observe: INetObserve<UnusedVouchers>)

}
