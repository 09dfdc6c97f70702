/*
 * Fetches the coupons a user can use and hands the TicketDetails, or the failure code and message,
 * to UsableCouponView.
 */
package com.renrofen.user.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.ticket.TicketDetails
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.user.v2.model.ITicketModleK
import com.renrofen.user.v2.model.TicketModleK

class UsableCouponPresenter(val view: UsableCouponView) : BindCallback {

    private val ticketModel: ITicketModleK = TicketModleK()

    override fun submitBind(token: String, appKey: String, vuSession: String, accessToken: String) {
        // The four credentials go to getUsableCoupons in the same order submitBind receives them,
        // so callers must keep that order.
        ticketModel.getUsableCoupons(token, appKey, vuSession, accessToken,object : INetObserve<TicketDetails>(view) {
            override fun onNetSuccess(result: TicketDetails) {
                view.showUsableCoupons(result)
            }

            override fun onNetFail(code: String, msg: String) {
                view.showUsableCouponsFail(code, msg)
            }
        })
    }
}
