/*
 * Exchange presenter contract: redeem by a nullable id, fetch a QR code, and load redeemed-ticket
 * details.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface IExchangePersenterK {
    /**
     * 兑换
     */
    fun exchange(exchangeId: Int?)

    /**
     * 二维码
     */
    fun qrcode(id: String?)

    /**
     * 请求兑换后获得的票信息
     *
     * @param exchangeRecordId 兑换记录id
     */
    fun getExchangeTicket(exchangeRecordId: String)
}
