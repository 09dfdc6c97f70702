/*
 * Exchange view driven by ExchangePersenterK, with String success and code-and-message fail
 * callbacks for redeeming, QR code and ticket details. It extends OfflineCallback, which lets it
 * be handed to INetObserve.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface ExchangeView : OfflineCallback {
    /**
     * 兑换成功
     */
    fun exchangeSuccess(t: String)

    /**
     * 兑换失败
     */
    fun exchangeFails(code: String, msg: String)

    /**
     * 获取二维码成功
     */
    fun qrcodeSuccess(qrUrl: String)

    /**
     * 获取二维码失败
     */
    fun qrcodeFails(code: String, msg: String)

    /**
     * 获取兑换后的票信息成功
     */
    fun getExchangeTicketSuccess(t: String)

    /**
     * 获取兑换后的票信息失败
     */
    fun getExchangeTicketFails(code: String, msg: String)
}
