/*
 * Redeemed-ticket presenter contract covering ticket details by record id, a QR code, and
 * product-range or discount matching.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface IExchangeTicketPersenterK {
    /**
     * 请求兑换后获得的票信息
     *
     * @param exchangeRecordId 兑换记录id
     */
    fun getExchangeTicket(exchangeRecordId: String)

    /**
     * 二维码
     */
    fun qrcode(id: String?)

    /**
     * 确定产品范围或平台折扣
     */
    fun getMatchPrds(vCode: String?)
}
