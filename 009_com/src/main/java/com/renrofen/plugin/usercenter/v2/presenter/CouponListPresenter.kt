/*
 * Loads the usable coupon list through a ticket model the presenter creates itself, and hands each
 * successful result to the TicketView as ticket details. Both entry points issue the same request,
 * and a failed request leads to no call on the view from here.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.ticket.TicketDetails
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.ITicketModleK
import com.renrofen.plugin.usercenter.v2.model.TicketModleK

internal class CouponListPresenter(private val view: TicketView) : TicketPresenter {
    private val ticketModel: ITicketModleK
    init {
        ticketModel = TicketModleK()
    }
    /**
     * The ticket list of this screen is the list of usable coupons, so this loads the same.
     */
    override fun loadTicket(token_val: String, appkey: String, channelId: String, ticketId: String) {
        // Arguments are passed by position, so channelId fills the vuSession slot and ticketId
        // fills the accessToken slot of the request.
        requestUsableCoupons(token_val, appkey, channelId, ticketId)
    }

    override fun requestUsableCoupons(token: String, appKey: String, vuSession: String, accessToken: String) {
       ticketModel.getUsableCoupons(token,appKey,vuSession,accessToken,object:INetObserve<TicketDetails>(view){
           override fun onNetSuccess(t: TicketDetails) {
               view.showTicketDetails(t)
           }

           override fun onNetFail(code: String, msg: String) {
           }
       })
    }
}
