/*
 * Drives the coupon summary screen by sending each request to one of two models built in the
 * constructor. The ticket model loads usable coupons, and the ticket sum model handles tokens,
 * ticket redemption and the getTencentOnly product list. Every success is forwarded to the
 * matching SumView callback, while every onNetFail body is empty, so errors lead to no view call
 * from here. No state is kept between calls, so the view can issue requests in any order.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg
import com.renrofen.plugin.usercenter.v2.data.ticket.TicketDetails
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.ITicketModleK
import com.renrofen.plugin.usercenter.v2.model.ITicketSumModleK
import com.renrofen.plugin.usercenter.v2.model.TicketModleK
import com.renrofen.plugin.usercenter.v2.model.TicketSumModleK
import okhttp3.RequestBody

/**
 * The view reference is held for the presenter's lifetime and is also given to every INetObserve
 * the presenter creates.
 */
class CouponPresenter(private val view: SumView) : SumPresenter {
    private val ticketModel: ITicketModleK
    private val ticketSumModel: ITicketSumModleK

    init {
        ticketModel = TicketModleK()
        ticketSumModel = TicketSumModleK()
    }

    override fun requestToken() {
        ticketSumModel.getToken(object : INetObserve<Msg>(view) {
            override fun onNetSuccess(t: Msg) {
                view.getTokenSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
            }
        })
    }

    /**
     * The token and signToken are sent together with the request body the caller built, and on
     * success the returned Msg goes to useTicketSuccess.
     */
    override fun useTicket(token: String, signToken: String, requestBody: RequestBody) {
        ticketSumModel.useTicket(token, signToken, requestBody, object : INetObserve<Msg>(view) {

            override fun onNetSuccess(t: Msg) {
                view.useTicketSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {

            }
        })
    }

    override fun requestUsableCoupons(token: String, appKey: String, vuSession: String, accessToken: String) {
        ticketModel.getUsableCoupons(token, appKey, vuSession, accessToken, object : INetObserve<TicketDetails>(view) {
            override fun onNetSuccess(t: TicketDetails) {
                view.getUsableCouponsSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {

            }
        })

    }

    override fun requestTencentOnlyCoupons(appKey: String, cid: String, vid: String, pid: String,
                                           userId: String) {

        ticketSumModel.getTencentOnly(appKey, cid, vid, pid,
            "", userId, object : INetObserve<TencentProducts>(view) {
                override fun onNetSuccess(t: TencentProducts) {
                    view.getTencentOnlyCouponsSuccess(t)
                }

                override fun onNetFail(code: String, msg: String) {
                }

            })
    }
}
