/*
 * Receives a ticket-send result or failure, and extends OfflineCallback.
 */
package com.renrofen.user.v2.presenter

import com.renrofen.plugin.usercenter.v2.presenter.OfflineCallback

interface ISendTicketView:OfflineCallback {
     fun onSendTicketResult(result: Boolean)
     fun onSendTicketFailed(code: String, msg: String)
}
