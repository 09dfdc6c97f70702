/*
 * Reports whether a ticket exists, along with a response that may be null.
 */
package com.renrofen.libs.uc

interface ITicketsWaitCallBack {
    fun notifyTicketsWaitCallback(hasTicket: Boolean, response: TicketWaitResponse?)
}
