/*
 * Receives the usable-coupon result or its failure from UsableCouponPresenter, on top of the
 * OfflineCallback contract.
 */
package com.renrofen.user.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.ticket.TicketDetails
import com.renrofen.plugin.usercenter.v2.presenter.OfflineCallback

interface UsableCouponView : OfflineCallback {
    fun showUsableCoupons(coupons: TicketDetails)

    fun showUsableCouponsFail(code: String, msg: String)
}
