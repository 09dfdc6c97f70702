/*
 * Looks up the ticket for one exchange record and delivers it as raw text.
 */
package com.renrofen.user.v2.model

import com.renrofen.plugin.usercenter.v2.model.INetObserve

interface IExchangeTicketModleK {
    fun getExchangeTicket(exchangeRecordId: String, observe: INetObserve<String>)
}
