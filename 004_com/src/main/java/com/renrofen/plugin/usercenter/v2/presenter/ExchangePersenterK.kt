/*
 * Exchange presenter that relays redeem, QR-code and redeemed-ticket requests from an ExchangeView
 * to three models created along with the presenter. It keeps no other state, and nothing here
 * enforces an order between the calls, although the ticket lookup needs an exchange record id as
 * its input. Each call gives its model an INetObserve built with the view. That observer routes a
 * String payload to the view's success method, or the code and message to its fail method.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.user.v2.model.ExchangeModleK
import com.renrofen.user.v2.model.ExchangeTicketModleK
import com.renrofen.user.v2.model.IExchangeModleK
import com.renrofen.user.v2.model.IExchangeTicketModleK
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.IQrCodeSuccessModleK
import com.renrofen.plugin.usercenter.v2.model.QrCodeSuccessModleK

class ExchangePersenterK(val view: ExchangeView) : IExchangePersenterK {

    /**
     * 兑换
     */
    private val exchangeModleK: IExchangeModleK = ExchangeModleK()

    /**
     * 二维码
     */
    private val qrCodeSuccessModleK: IQrCodeSuccessModleK = QrCodeSuccessModleK()

    /**
     * 兑换后票信息
     */
    private val exchangeTicketModleK: IExchangeTicketModleK = ExchangeTicketModleK()

    /**
     * 兑换
     */
    override fun exchange(exchangeId: Int?) {
        // exchangeId is nullable and is forwarded without a check.
        exchangeModleK.exchange(exchangeId,
                object : INetObserve<String>(view) {

                    override fun onNetFail(code: String, msg: String) {
                        view.exchangeFails(code, msg)
                    }

                    override fun onNetSuccess(t: String) {
                        view.exchangeSuccess(t)
                    }

                })
    }

    /**
     * 获取二维码
     */
    override fun qrcode(id: String?) {
        // The success payload, named qrUrl, reaches qrcodeSuccess exactly as the model delivers
        // it.
        qrCodeSuccessModleK.qrcode(id,
                object : INetObserve<String>(view) {

                    override fun onNetFail(code: String, msg: String) {
                        view.qrcodeFails(code, msg)
                    }

                    override fun onNetSuccess(qrUrl: String) {
                        view.qrcodeSuccess(qrUrl)
                    }

                })
    }

    /**
     * 请求兑换后获得的票信息
     *
     * @param exchangeRecordId 兑换记录id
     */
    override fun getExchangeTicket(exchangeRecordId: String) {
        // This uses the same model type and view routing as the ticket lookup in
        // ExchangeTicketPersenterK.
        exchangeTicketModleK.getExchangeTicket(exchangeRecordId,
                object : INetObserve<String>(view) {

                    override fun onNetFail(code: String, msg: String) {
                        view.getExchangeTicketFails(code, msg)
                    }

                    override fun onNetSuccess(t: String) {
                        view.getExchangeTicketSuccess(t)
                    }

                })
    }
}
