/*
 * Serves the exchange-ticket view with three independent requests: a QR code fetch, a
 * matched-products lookup keyed by user id and an exchange-ticket fetch keyed by record id. Each
 * entry point creates one INetObserve tied to the view. Success goes to one view method, and
 * failure, with its code and message, goes to another. The class holds only the models created at
 * construction, so no call depends on another having run first.
 */
package com.renrofen.user.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.ticket.MatchPrdsResponse
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.IQrCodeSuccessModleK
import com.renrofen.plugin.usercenter.v2.model.QrCodeSuccessModleK
import com.renrofen.user.v2.model.ExchangeTicketModleK
import com.renrofen.user.v2.model.IExchangeTicketModleK
import com.renrofen.user.v2.model.IMatchPrdsModleK
import com.renrofen.user.v2.model.MatchPrdsModleK

class ExchangeTicketPresenter(val view: ExchangeTicketView) : ResultCallback {

    private val exchangeTicketModel: IExchangeTicketModleK = ExchangeTicketModleK()
    private val qrCodeModel: IQrCodeSuccessModleK = QrCodeSuccessModleK()
    private val matchPrdsModel: IMatchPrdsModleK = MatchPrdsModleK()

    /**
     * The nullable value goes to the QR model unchanged, and this class makes no null check of its
     * own.
     */
    override fun onNullableResult(value: String?) {
        qrCodeModel.qrcode(value, object : INetObserve<String>(view) {
            override fun onNetSuccess(qrUrl: String) {
                view.qrcodeSuccess(qrUrl)
            }

            override fun onNetFail(code: String, msg: String) {
                view.qrcodeFails(code, msg)
            }
        })
    }

    override fun onOptionalResult(userId: String?) {
        matchPrdsModel.getMatchPrds(userId, object : INetObserve<MatchPrdsResponse>(view) {
            override fun onNetSuccess(result: MatchPrdsResponse) {
                view.getMatchPrdsSuccess(result)
            }

            override fun onNetFail(code: String, msg: String) {
                view.getMatchPrdsFails(code, msg)
            }
        })
    }

    /**
     * Makes the same exchange-ticket request as ExchangePresenter.onValue, but reports to
     * ExchangeTicketView instead.
     */
    override fun onResult(exchangeRecordId: String) {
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
