/*
 * Callbacks for the coupon-total screen. CouponPresenter sends it coupon details, Tencent
 * products, the useTicket result to showMsg and the fetched token to showMsgFailure.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg
import com.renrofen.plugin.usercenter.v2.data.ticket.TicketDetails

internal interface SumView :BaseView {

    fun showTicketDetails(fetchJson: TicketDetails)

    fun showTencentProducts(fetchJson: TencentProducts)

    fun showMsg(fetchJson: Msg)

    fun showMsgFailure(throwable: Msg)
}
