/*
 * Redeemed-ticket view that adds to OfflineCallback a String success method and a code-and-message
 * fail method for each of ticket details, QR code and product matching.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface ExchangeTicketView : OfflineCallback {
    /**
     * 获取兑换后的票信息成功
     */
    fun getExchangeTicketSuccess(t: String)

    /**
     * 获取兑换后的票信息失败
     */
    fun getExchangeTicketFails(code: String, msg: String)

    /**
     * 获取二维码成功
     */
    fun qrcodeSuccess(qrUrl: String)

    /**
     * 获取二维码失败
     */
    fun qrcodeFails(code: String, msg: String)

    /**
     * 确定产品范围或平台折扣成功
     */
    fun getMatchPrdsSuccess(t: String)

    /**
     * 确定产品范围或平台折扣失败
     */
    fun getMatchPrdsFails(code: String, msg: String)
}
