/*
 * Requests a member QR code through the coupon model and passes the outcome to a CouponView. A
 * successful MZUrl goes to onMemberQrSuccess, and a failure's code and message go to
 * onMemberQrFail.
 */
package com.renrofen.user.v2.presenter

import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.user.v2.model.CouponModleK
import com.renrofen.user.v2.model.ICouponModleK

class CouponPresenter2(val view: CouponView) : CouponContract {

    private val couponModel: ICouponModleK = CouponModleK()

    /**
     * The parameter is named token here but tencentToken in CouponContract. Callers using named
     * arguments must use the name that belongs to the type they call through.
     */
    override fun requestMemberQrCode(token: String, forward: String) {
        couponModel.tencentMemberQrCode(token, forward, object : INetObserve<MZUrl>(view) {
            override fun onNetSuccess(t: MZUrl) {
                view.onMemberQrSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.onMemberQrFail(code, msg)
            }
        })
    }
}
