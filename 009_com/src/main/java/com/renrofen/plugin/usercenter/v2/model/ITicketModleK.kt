/*
 * Declares one usable-coupon request that needs a token, an app key, vuSession and accessToken,
 * answered with TicketDetails.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.data.ticket.TicketDetails

interface ITicketModleK {

    fun getUsableCoupons(token: String, appKey: String, vuSession: String,accessToken: String, observe: INetObserve<TicketDetails>)

}
