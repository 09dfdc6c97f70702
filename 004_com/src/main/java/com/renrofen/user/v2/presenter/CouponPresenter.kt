/*
 * Serves the coupon screen as a VoucherView: each override starts one request on a coupon model or
 * a matching-products model and forwards the result to the MatchPrdsView. onVoucherError fetches a
 * QR code URL, onVoucherResult fetches the unused voucher list for an app key and channel code,
 * and showUnusedVouchers fetches the products that match one voucher. Failures go to the view's
 * fail callbacks with code and msg unchanged, and the presenter holds only its two models.
 */
package com.renrofen.user.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.ticket.MatchPrdsResponse
import com.renrofen.plugin.usercenter.v2.data.ticket.UnusedVoucher
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.user.v2.data.ticket.ConponListBean
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.user.v2.model.CouponModleK
import com.renrofen.user.v2.model.ICouponModleK
import com.renrofen.user.v2.model.IMatchPrdsModleK
import com.renrofen.user.v2.model.MatchPrdsModleK

/**
 * Mvp模式，优惠券页面的Presenter层
 */
class CouponPresenter(val view: MatchPrdsView) : VoucherView {

    /**
     * Both models are created with the presenter and never replaced.
     */
    private val couponModel: ICouponModleK = CouponModleK()
    private val matchPrdsModel: IMatchPrdsModleK = MatchPrdsModleK()

    override fun onVoucherError(token: String, forward: String) {
        // 获取腾讯会员二维码
        couponModel.tencentMemberQrCode(token, forward, object : INetObserve<MZUrl>(view) {
            override fun onNetFail(code: String, msg: String) {
                view.showMzUrlFail(code, msg)
            }

            override fun onNetSuccess(t: MZUrl) {
                view.showMzUrl(t)
            }
        })
    }

    override fun onVoucherResult(token: String, appKey: String, channelCode: String) {
        // 获取优惠券
        couponModel.getUnusedVouchers(token, appKey, channelCode, object : INetObserve<ConponListBean>(view) {
            override fun onNetFail(code: String, msg: String) {
                view.showCouponsFail(code, msg)
            }

            override fun onNetSuccess(t: ConponListBean) {
                view.showCoupons(t)
            }
        })
    }

    override fun showUnusedVouchers(unusedVoucher: UnusedVoucher) {
        // 获取优惠券二级页数据
        val promotionno = unusedVoucher.code
        matchPrdsModel.getMatchPrds(promotionno, object : INetObserve<MatchPrdsResponse>(view) {
            override fun onNetFail(code: String, msg: String) {
                view.getMatchPrdsFails(code, msg)
            }

            override fun onNetSuccess(t: MatchPrdsResponse) {
                view.showMatchPrds(t, unusedVoucher.attrScene)
            }
        })

    }

}
