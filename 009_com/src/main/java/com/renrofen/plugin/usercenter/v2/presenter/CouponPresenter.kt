package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg
import com.renrofen.plugin.usercenter.v2.data.ticket.TicketDetails
import com.renrofen.plugin.usercenter.v2.data.ticket.UnusedVouchers
import com.renrofen.plugin.usercenter.v2.model.CouponModleK
import com.renrofen.plugin.usercenter.v2.model.ICouponModleK
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.ITicketModleK
import com.renrofen.plugin.usercenter.v2.model.ITicketSumModleK
import com.renrofen.plugin.usercenter.v2.model.TicketModleK
import com.renrofen.plugin.usercenter.v2.model.TicketSumModleK
import okhttp3.RequestBody

/**
 * Forwards each successful model result to one CouponView method.
 *
 * Handles the coupon token, redemption, listing and Tencent coupon lookups. Every failure here is
 * dropped, so the view hears only about successes.
 *
 * One class for both screens: built with a CouponView it serves CouponActions, built with a
 * SumView it serves SumPresenter (merged from CouponPresenter.2.kt). Each side uses only its own
 * view, so a presenter is asked only for the side it was built for.
 */
internal class CouponPresenter :CouponActions, SumPresenter{

    internal lateinit var view: CouponView
    private lateinit var sumView: SumView

    private val model:ICouponModleK
    private val ticketModel: ITicketModleK
    private val ticketSumModel: ITicketSumModleK

    /**
     * The model is created here rather than injected, so each presenter owns its own CouponModleK.
     */
    init {
        model=CouponModleK()
    }

    init {
        ticketModel = TicketModleK()
        ticketSumModel = TicketSumModleK()
    }

    constructor(view: CouponView) {
        this.view = view
    }

    constructor(view: SumView) {
        this.sumView = view
    }

    override fun tencentMemberQrCode(token: String,forward:String) {

        model.tencentMemberQrCode(token,forward,object :INetObserve<MZUrl>(view){
            override fun onNetSuccess(t: MZUrl) {
                view.tencentMemberQrCodeSuccess(t)
            }

            override fun onNetFail(code:String,msg: String) {
            }

        })
    }


    /**
     * token, appKey and channelCode are all Strings, so only their order keeps them apart.
     */
    override fun getUnusedVouchers(token: String, appKey: String, channelCode: String) {

        model.getUnusedVouchers(token,appKey,channelCode,object :INetObserve<UnusedVouchers>(view){
            override fun onNetSuccess(t: UnusedVouchers) {
                view.getUnusedVouchersSuccess(t)
            }

            override fun onNetFail(code:String,msg: String) {

            }

        })
    }

    /**
     * The coupon count: the usable coupons reach SumView.showTicketDetails.
     */
    override fun loadSum(token_val: String, actionId: String, channelId: String, tp: String) {
        requestUsableCoupons(token_val, actionId, channelId, tp)
    }

    /**
     * The Tencent products of the content reach SumView.showTencentProducts.
     */
    override fun loadSumDetail(token_val: String, actionId: String, channelId: String, tp: String, productId: String) {
        requestTencentOnlyCoupons(token_val, actionId, channelId, tp, productId)
    }

    /**
     * Redeems with the order number from refresh as the sign token; the result reaches SumView.showMsg.
     */
    override fun submitSum(token_val: String, actionId: String, requestBody: RequestBody) {
        useTicket(token_val, actionId, requestBody)
    }

    /**
     * A fresh token (the order number) reaches SumView.showMsgFailure.
     */
    override fun refresh() {
        requestToken()
    }

    fun requestToken() {
        ticketSumModel.getToken(object : INetObserve<Msg?>(sumView) {
            override fun onNetSuccess(t: Msg?) {
                sumView.showMsgFailure(t ?: return)
            }

            override fun onNetFail(code: String, msg: String) {
            }
        })
    }

    /**
     * Redeeming needs both the user token and a separate sign token. A failed redemption never
     * reaches the view.
     */
    fun useTicket(token: String, signToken: String, requestBody: RequestBody) {
        ticketSumModel.useTicket(token, signToken, requestBody, object : INetObserve<Msg?>(sumView) {

            override fun onNetSuccess(t: Msg?) {
                sumView.showMsg(t ?: return)
            }

            override fun onNetFail(code: String, msg: String) {

            }
        })
    }

    fun requestUsableCoupons(token: String, appKey: String, vuSession: String, accessToken: String) {
        ticketModel.getUsableCoupons(token, appKey, vuSession, accessToken, object : INetObserve<TicketDetails>(sumView) {
            override fun onNetSuccess(t: TicketDetails) {
                sumView.showTicketDetails(t)
            }

            override fun onNetFail(code: String, msg: String) {

            }
        })

    }

    fun requestTencentOnlyCoupons(appKey: String, cid: String, vid: String, pid: String,
                                           userId: String) {

        // The fifth argument is always an empty string, the same as in PayPresenter's Tencent
        // product lookup.
        ticketSumModel.getTencentOnly(appKey, cid, vid, pid,
            "", userId, object : INetObserve<TencentProducts?>(sumView) {
                override fun onNetSuccess(t: TencentProducts?) {
                    sumView.showTencentProducts(t ?: return)
                }

                override fun onNetFail(code: String, msg: String) {
                }

            })
    }
}
