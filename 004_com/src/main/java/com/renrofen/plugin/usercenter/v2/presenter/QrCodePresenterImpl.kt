package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.model.CouponModleK
import com.renrofen.plugin.usercenter.v2.model.ICouponModleK
import com.renrofen.plugin.usercenter.v2.model.INetObserve

/**
 * Fetches the member QR code address through the coupon model's tencentMemberQrCode (the page
 * path is its forward parameter) and hands the result or the failure to the view.
 */
class QrCodePresenterImpl(private val view: QrCodeView) : QrCodePresenter {

    private val model: ICouponModleK = CouponModleK()

    override fun requestQrCode(token: String, path: String) {
        model.tencentMemberQrCode(token, path, object : INetObserve<MZUrl>(view) {
            override fun onNetSuccess(data: MZUrl) {
                view.onQrCodeSuccess(data)
            }

            override fun onNetFail(code: String, msg: String) {
                view.onQrCodeFailed(code, msg)
            }
        })
    }
}
