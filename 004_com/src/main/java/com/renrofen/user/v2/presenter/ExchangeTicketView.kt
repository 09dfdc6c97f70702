/*
 * Callbacks for a ticket-exchange screen, pairing success and failure for QR codes, exchange
 * tickets and matched products. Its first four signatures match ExchangeQrView, but the two share
 * no parent other than OfflineCallback.
 */
package com.renrofen.user.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.ticket.MatchPrdsResponse
import com.renrofen.plugin.usercenter.v2.presenter.OfflineCallback

interface ExchangeTicketView : OfflineCallback {
    fun qrcodeSuccess(qrUrl: String)
    fun qrcodeFails(code: String, msg: String)
    fun getExchangeTicketSuccess(t: String)
    fun getExchangeTicketFails(code: String, msg: String)
    fun getMatchPrdsSuccess(t: MatchPrdsResponse)
    fun getMatchPrdsFails(code: String, msg: String)
}
