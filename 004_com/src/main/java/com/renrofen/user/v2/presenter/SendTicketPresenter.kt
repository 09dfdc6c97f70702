/*
 * Sends a ticket when a token result arrives: the exchange record id and phone number go to the
 * model, and a Boolean result or a failure code and message return to the ISendTicketView.
 */
package com.renrofen.user.v2.presenter

import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.user.v2.model.ISendTicketModleK
import com.renrofen.user.v2.model.SendTicketModleK

class SendTicketPresenter(val view: ISendTicketView) : TokenResultContract {
    private val model: ISendTicketModleK

    override fun showTokenResult(exchangeRecordId: String, phoneNumber: String) {
        model.sendTicket(exchangeRecordId, phoneNumber, object : INetObserve<Boolean>(view) {
            override fun onNetSuccess(t: Boolean) {
                view.onSendTicketResult(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.onSendTicketFailed(code, msg)
            }

        })


    }

    init {
        model = SendTicketModleK()
    }
}
