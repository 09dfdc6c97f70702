/*
 * Callbacks a coupon screen implements to receive a URL and unused vouchers, plus the inherited
 * offline callback.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.UnusedVouchers

internal interface CouponView :BaseView {
    fun showMZUrl(data: MZUrl)
    fun showUnusedVouchers(data: UnusedVouchers)
}
