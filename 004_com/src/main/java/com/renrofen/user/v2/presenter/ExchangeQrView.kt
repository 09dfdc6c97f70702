/*
 * Callbacks for an exchange screen. They cover QR code, exchange-ticket and ticket-display
 * results, each as a success and failure pair.
 */
package com.renrofen.user.v2.presenter

import com.renrofen.plugin.usercenter.v2.presenter.OfflineCallback

interface ExchangeQrView : OfflineCallback {

    fun qrcodeSuccess(qrUrl: String)
    fun qrcodeFails(code: String, msg: String)
    fun getExchangeTicketSuccess(t: String)
    fun getExchangeTicketFails(code: String, msg: String)

    fun showTicketSuccess(message: String)

    /**
     * 显示错误消息
     */
    fun showTicketFailure(error: String, msg: String)
}
