/*
 * Presenter for the redeemed-ticket screen that forwards ticket-detail, QR-code and
 * product-matching requests from an ExchangeTicketView. It sends them to three models it creates
 * at construction and keeps no other state. Every request attaches an anonymous INetObserve built
 * with the view. Its onNetSuccess hands the String result to the view's success callback, and its
 * onNetFail hands the code and message to the fail callback. Nothing in the presenter orders the
 * three requests relative to each other.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.user.v2.model.ExchangeTicketModleK
import com.renrofen.user.v2.model.IExchangeTicketModleK
import com.renrofen.plugin.usercenter.v2.model.IMatchPrdsModleK
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.IQrCodeSuccessModleK
import com.renrofen.plugin.usercenter.v2.model.MatchPrdsModleK
import com.renrofen.plugin.usercenter.v2.model.QrCodeSuccessModleK

class ExchangeTicketPersenterK(val view: ExchangeTicketView) : IExchangeTicketPersenterK {

    /**
     * 兑换后票信息
     */
    private val exchangeTicketModleK: IExchangeTicketModleK= ExchangeTicketModleK()

    /**
     * 二维码
     */
    private val qrCodeSuccessModleK: IQrCodeSuccessModleK= QrCodeSuccessModleK()

    /**
     * 确定产品范围或平台折扣
     */
    private val matchPrdsModleK: IMatchPrdsModleK= MatchPrdsModleK()

    /**
     * 请求兑换后获得的票信息
     *
     * @param exchangeRecordId 兑换记录id
     */
    override fun getExchangeTicket(exchangeRecordId: String) {
        // exchangeRecordId is non-null here, unlike the nullable arguments of the other two
        // requests.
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

    /**
     * 获取二维码
     */
    override fun qrcode(id: String?) {
        // A null id is forwarded to the model unchanged.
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
     * 确定产品范围或平台折扣
     */
    override fun getMatchPrds(vCode: String?) {
        // This uses the same product-matching model type and callback routing as
        // CouponPersenterK.getMatchPrds.
        matchPrdsModleK.getMatchPrds(
                vCode,
                object : INetObserve<String>(view) {

                    override fun onNetFail(code: String, msg: String) {
                        view.getMatchPrdsFails(code, msg)
                    }

                    override fun onNetSuccess(t: String) {
                        view.getMatchPrdsSuccess(t)
                    }

                })
    }
}
