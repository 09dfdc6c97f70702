package com.renrofen.plugin.usercenter.v2.presenter

/**
 * All four identifiers are Strings, so the argument order has to match.
 */
internal interface TicketPresenter {

    fun loadTicket(token_val:String,appkey:String,channelId:String,ticketId:String)

    /**
     * Asks for the coupons the user can use now; the result comes back through
     * TicketView.showTicketDetails.
     */
    fun requestUsableCoupons(token: String, appKey: String, vuSession: String, accessToken: String)
}
