/*
 * Drives the coupon and ticket flows through two models. One model lists usable coupons; the other
 * fetches product options, redeems a ticket with a prepared request body, and fetches a token.
 * Each method sends one request and maps its success and failure to TicketView callbacks. The
 * presenter keeps nothing between calls besides the two models, so any ordering, such as getToken
 * before bindCouponWithBody, is up to the caller.
 */
package com.renrofen.user.v2.presenter

import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts
import com.renrofen.plugin.usercenter.v2.data.ticket.TicketDetails
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg
import com.renrofen.user.v2.model.ITicketModleK
import com.renrofen.user.v2.model.ITicketSumModleK
import com.renrofen.user.v2.model.TicketModleK
import com.renrofen.user.v2.model.TicketSumModleK
import okhttp3.RequestBody

class TicketPresenter(val view: TicketView) : TicketContract {
    override fun submitCoupon(
        token: String,
        appKey: String,
        vuSession: String,
        accessToken: String
    ) {
        // Usable coupons go through ticketModel; every other call in this class goes through
        // ticketSumModel.
        ticketModel.getUsableCoupons(
            token,
            appKey,
            vuSession,
            accessToken,
            object : INetObserve<TicketDetails>(view) {
                override fun onNetSuccess(t: TicketDetails) {
                    view.onTicketDetailsSuccess(t)
                }

                override fun onNetFail(code: String, msg: String) {
                    view.onTicketDetailsFail(code, msg)
                }
            }
        )
    }

    override fun submitCouponDetails(
        appKey: String,
        cid: String,
        vid: String,
        pid: String,
        userId: String,
        contentType: String
    ) {
        // The fifth argument is always an empty string, so callers cannot set it through this
        // contract.
        ticketSumModel.getTencentOnly(
            appKey,
            cid,
            vid,
            pid,
            "",
            userId,
            contentType,
            object : INetObserve<TencentProducts>(view) {
                override fun onNetSuccess(t: TencentProducts) {
                    view.onProductsSuccess(t)
                }

                // A failure here is reported through onPayFail rather than a products-specific
                // callback.
                override fun onNetFail(code: String, msg: String) {
                    view.onPayFail(code, msg)
                }

            })
    }

    override fun bindCouponWithBody(
        token: String,
        signToken: String,
        requestBody: RequestBody
    ) {
        ticketSumModel.useTicket(
            token, signToken, requestBody,
            object : INetObserve<Msg>(view) {
                override fun onNetSuccess(t: Msg) {
                    view.onMsgSuccess(t)
                }

                override fun onNetFail(code: String, msg: String) {
                    // Redeem failures reuse onTicketDetailsFail, the callback submitCoupon also
                    // uses, so the view receives both kinds of failure through one method.
                    view.onTicketDetailsFail(code, msg)
                }

            })
    }

    override fun getToken() {
        ticketSumModel.getToken(
            object : INetObserve<Msg>(view) {
                override fun onNetSuccess(t: Msg) {
                    view.onTokenSuccess(t)
                }

                override fun onNetFail(code: String, msg: String) {
                    view.onTokenFail(code, msg)
                }

            })
    }

    /**
     * Declared after the methods, but set at construction, before any method can run.
     */
    private val ticketModel: ITicketModleK = TicketModleK()//可用券
    private val ticketSumModel: ITicketSumModleK = TicketSumModleK()//兑换券
}
