/*
 * Coupon presenter that turns view requests into model calls and turns model results back into
 * view callbacks. It builds one coupon model and one product-matching model when it is constructed
 * and keeps no other state, so nothing in it orders its three requests. Each request passes an
 * anonymous INetObserve built with the view as its OfflineCallback. Its onNetSuccess forwards the
 * payload to the view's matching success method, and its onNetFail forwards the code and message
 * to the matching fail method.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.UnusedVouchers
import com.renrofen.plugin.usercenter.v2.model.CouponModleK
import com.renrofen.plugin.usercenter.v2.model.ICouponModleK
import com.renrofen.plugin.usercenter.v2.model.IMatchPrdsModleK
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.MatchPrdsModleK

/**
 * @Desc 优惠券
 */
class CouponPersenterK(val view: CouponView) : ICouponPersenterK {


    /**
     * 优惠券
     */
    private val couponModleK: ICouponModleK = CouponModleK()

    /**
     * 确定产品范围或平台折扣
     */
    private val matchPrdsModleK: IMatchPrdsModleK = MatchPrdsModleK()

    /**
     * 获取腾讯视频用户兑换码
     */
    override fun tencentMemberQrCode(token: String, forward: String) {
        // The token and forward arguments go to the model unchanged, and the presenter does not
        // check them.
        couponModleK.tencentMemberQrCode(token,
                forward,
                object : INetObserve<MZUrl>(view) {

                    override fun onNetSuccess(t: MZUrl) {
                        view.tencentMemberQrCodeSuccess(t)
                    }

                    override fun onNetFail(code: String, msg: String) {
                        view.tencentMemberQrCodeFail(code, msg)
                    }

                })
    }

    /**
     * 获取用户可用优惠券列表
     */
    override fun getUnusedVouchers(token: String, appKey: String, channelCode: String) {
        couponModleK.getUnusedVouchers(token,
                appKey,
                channelCode,
                object : INetObserve<UnusedVouchers>(view) {

                    override fun onNetSuccess(t: UnusedVouchers) {
                        view.getUnusedVouchersSuccess(t)
                    }

                    override fun onNetFail(code: String, msg: String) {
                        view.getUnusedVouchersFail(code, msg)
                    }

                })
    }

    /**
     * 确定产品范围或平台折扣
     */
    override fun getMatchPrds(vCode: String?) {
        // A null vCode is passed through as it is, and a successful result reaches the view as a
        // raw String.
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
