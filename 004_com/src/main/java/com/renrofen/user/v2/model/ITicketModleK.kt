/*
 * Declares fetching usable coupons from a token, app key, vuSession and access token, with a
 * TicketDetails result delivered through observe.
 */
package com.renrofen.user.v2.model

import com.renrofen.plugin.usercenter.v2.data.ticket.TicketDetails
import com.renrofen.plugin.usercenter.v2.model.INetObserve

interface ITicketModleK {
    fun getUsableCoupons(token: String, appKey: String, vuSession: String, accessToken: String, observe: INetObserve<TicketDetails>)
}
