/*
 * Turns each of three callback entries into one network request and sends the outcome back to the
 * exchange QR view: an exchange call, a QR code fetch and an exchange-ticket fetch. Every request
 * gets a new anonymous INetObserve built with the view, and its onNetSuccess and onNetFail each
 * forward to one matching view method. The presenter keeps no state besides the three models it
 * creates on construction, so calls may arrive in any order and none depends on another.
 */
package com.renrofen.user.v2.presenter

import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.IQrCodeSuccessModleK
import com.renrofen.plugin.usercenter.v2.model.QrCodeSuccessModleK
import com.renrofen.user.v2.model.ExchangeModleK
import com.renrofen.user.v2.model.ExchangeTicketModleK
import com.renrofen.user.v2.model.IExchangeModleK
import com.renrofen.user.v2.model.IExchangeTicketModleK

class ExchangePresenter(val view: ExchangeQrView) : NullableValueCallback {

    /**
     * Each presenter instance builds its own model objects and none are injected, so swapping a
     * model means editing these initializers.
     */
    private val exchangeModel: IExchangeModleK = ExchangeModleK()
    private val qrCodeModel: IQrCodeSuccessModleK = QrCodeSuccessModleK()
    private val exchangeTicketModel: IExchangeTicketModleK = ExchangeTicketModleK()

    override fun onIntegerValue(value: Int?) {
        exchangeModel.exchange(value, object : INetObserve<String>(view) {
            override fun onNetSuccess(result: String) {
                view.showTicketSuccess(result)
            }

            override fun onNetFail(code: String, msg: String) {
                view.showTicketFailure(code, msg)
            }
        })
    }

    override fun onNullableValue(value: String?) {
        qrCodeModel.qrcode(value, object : INetObserve<String>(view) {
            override fun onNetSuccess(qrUrl: String) {
                view.qrcodeSuccess(qrUrl)
            }

            override fun onNetFail(code: String, msg: String) {
                view.qrcodeFails(code, msg)
            }
        })
    }

    override fun onValue(exchangeRecordId: String) {
        exchangeTicketModel.getExchangeTicket(exchangeRecordId, object : INetObserve<String>(view) {
            override fun onNetSuccess(result: String) {
                view.getExchangeTicketSuccess(result)
            }

            override fun onNetFail(code: String, msg: String) {
                view.getExchangeTicketFails(code, msg)
            }
        })
    }
}
