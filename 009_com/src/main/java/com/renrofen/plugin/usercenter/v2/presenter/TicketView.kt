/*
 * Single callback receiving the ticket details, plus the offline callback.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.ticket.TicketDetails

internal interface TicketView :BaseView{

    fun showTicketDetails(fetchJson: TicketDetails)
}
