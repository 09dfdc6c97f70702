package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.bean.UserInfoK
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg
import com.renrofen.plugin.usercenter.v2.model.AddCouponModleK
import com.renrofen.plugin.usercenter.v2.model.IAddCouponModleK
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.user.v2.model.IRedeemCodeModelK
import com.renrofen.user.v2.model.RedeemCodeModelK
import okhttp3.RequestBody

class RedeemCodePresenterImpl(val view: RedeemCodeView) : RedeemCodePresenter {

    private val redeemCodeModel: IRedeemCodeModelK = RedeemCodeModelK()
    private val addCouponModel: IAddCouponModleK = AddCouponModleK()

    override fun getToken() {
        addCouponModel.getToken(object : INetObserve<Msg>(view) {
            override fun onNetSuccess(data: Msg) {
                view.onCodeMessage(data)
            }

            override fun onNetFail(code: String, msg: String) {
                view.onCodeNotice(code, msg)
            }
        })
    }

    override fun getUserInfo(token: String) {
        addCouponModel.getUserInfo(token, object : INetObserve<UserInfoK>(view) {
            override fun onNetSuccess(data: UserInfoK) {
                view.showUserInfo(data)
            }

            override fun onNetFail(code: String, msg: String) {
                view.onCodeResult(code, msg)
            }
        })
    }

    override fun requestQrUrl(token: String, forward: String) {
        addCouponModel.tencentMemberQrCode(token, forward, object : INetObserve<MZUrl>(view) {
            override fun onNetSuccess(data: MZUrl) {
                view.onQrUrlReceived(data)
            }

            override fun onNetFail(code: String, msg: String) {
                view.onCodeWarning(code, msg)
            }
        })
    }

    override fun redeem(token: String, signToken: String, requestBody: RequestBody) {
        redeemCodeModel.redeemCode(token, signToken, requestBody, object : INetObserve<String>(view) {
            override fun onNetSuccess(data: String) {
                view.onRedeemResult(data)
            }

            override fun onNetFail(code: String, msg: String) {
                view.onCodeStatus(code, msg)
            }
        })
    }
}
