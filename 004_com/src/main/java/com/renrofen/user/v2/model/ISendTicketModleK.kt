/*
 * Declares sending a ticket for one exchange record to a phone number, with a Boolean result.
 */
package com.renrofen.user.v2.model

import com.renrofen.plugin.usercenter.v2.model.INetObserve

interface ISendTicketModleK {
    fun sendTicket(exchangeRecordId: String, phone: String, observe: INetObserve<Boolean>)
}
