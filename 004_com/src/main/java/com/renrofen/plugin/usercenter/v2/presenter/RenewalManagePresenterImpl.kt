package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.model.CouponModleK
import com.renrofen.plugin.usercenter.v2.model.ICouponModleK
import com.renrofen.plugin.usercenter.v2.model.INetObserve

class RenewalManagePresenterImpl(val view: RenewalManageView) : RenewalManagePresenter {

    private val couponModel: ICouponModleK = CouponModleK()

    override fun requestQrUrl(token: String, forward: String) {
        // token and forward go to the model unchanged; the address arrives as an MZUrl.
        couponModel.tencentMemberQrCode(token, forward, object : INetObserve<MZUrl>(view) {
            override fun onNetSuccess(data: MZUrl) {
                view.onQrUrlReceived(data)
            }

            override fun onNetFail(code: String, msg: String) {
                view.onCodeWarning(code, msg)
            }
        })
    }
}
