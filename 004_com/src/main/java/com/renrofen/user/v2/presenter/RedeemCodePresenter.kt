/*
 * Implements UserContract by forwarding each call's arguments to the redeem-code model or the
 * add-coupon model and handing the outcome to AddCouponCallbacks. Every request gets its own
 * INetObserve built with the view, and success and failure map to a dedicated pair of view
 * methods, so each operation reports separately. The two models are created at construction and
 * nothing else is stored, so a repeated call repeats the request.
 */
package com.renrofen.user.v2.presenter

import com.renrofen.plugin.usercenter.bean.UserInfoK
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg
import com.renrofen.user.v2.model.AddCouponModleK
import com.renrofen.user.v2.model.IAddCouponModleK
import com.renrofen.user.v2.model.IRedeemCodeModelK
import com.renrofen.user.v2.model.RedeemCodeModelK
import okhttp3.RequestBody

class RedeemCodePresenter(val view: AddCouponCallbacks) : UserContract {

    private val redeemCodeModel: IRedeemCodeModelK = RedeemCodeModelK()
    private val addCouponModel: IAddCouponModleK = AddCouponModleK()

    override fun bindAccountWithBody(
        token: String,
        signToken: String,
        requestBody: RequestBody
    ) {
        // Both tokens and the body pass through in the order received, and the view gets the raw
        // string result.
        redeemCodeModel.redeemCode(token, signToken, requestBody, object : INetObserve<String>(view) {
            override fun onNetSuccess(result: String) {
                view.onSignSuccess(result)
            }

            override fun onNetFail(code: String, msg: String) {
                view.onSignFail(code, msg)
            }
        })
    }

    override fun bindAccount(token: String, forward: String) {
        addCouponModel.tencentMemberQrCode(token, forward, object : INetObserve<MZUrl>(view) {
            override fun onNetSuccess(result: MZUrl) {
                view.onQrCodeSuccess(result)
            }

            override fun onNetFail(code: String, msg: String) {
                view.onQrCodeFail(code, msg)
            }
        })
    }

    override fun getToken() {
        // Needs no input, and the token result arrives as a Msg rather than as a string.
        addCouponModel.getToken(object : INetObserve<Msg>(view) {
            override fun onNetSuccess(result: Msg) {
                view.onTokenSuccess(result)
            }

            override fun onNetFail(code: String, msg: String) {
                view.onTokenFail(code, msg)
            }
        })
    }

    override fun getUserInfo(token: String) {
        // The UserInfoK here is the usercenter.bean type, not the cms.bean one that UserInfoView2
        // uses.
        addCouponModel.getUserInfo(token, object : INetObserve<UserInfoK>(view) {
            override fun onNetSuccess(result: UserInfoK) {
                view.onUserInfoSuccess(result)
            }

            override fun onNetFail(code: String, msg: String) {
                view.onUserInfoFail(code, msg)
            }
        })
    }
}
