/*
 * Turns each SessionTokenStore request from the add-coupon screen into one call on its own
 * AddCouponModleK and routes the answer back to the AddCouponView. Every method builds an
 * anonymous INetObserve, passes the view to its constructor, and maps onNetSuccess to the view's
 * success callback and onNetFail to the matching fail callback, with code and msg unchanged. The
 * presenter keeps no state besides the model, so it imposes no call order. getToken needs no
 * argument, while the other calls need a token from the caller.
 */
package com.renrofen.user.v2.presenter

import com.renrofen.plugin.usercenter.bean.UserInfoK
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.user.v2.data.coupon.AddCoupon
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg
import com.renrofen.user.v2.model.AddCouponModleK
import com.renrofen.user.v2.model.IAddCouponModleK

import okhttp3.RequestBody

/**
 * 增加优惠券页面Presenter层
 */
class AddCouponPresenter(val view: AddCouponView) : SessionTokenStore {

    private val addCouponModel: IAddCouponModleK = AddCouponModleK()
    /**
     * Hands token and forward unchanged to tencentMemberQrCode, so the result lands on the QR code
     * callbacks.
     */
    override fun fetchSessionToken(token: String, forward: String) {
        //腾讯会员获取二维码接口
        addCouponModel.tencentMemberQrCode(token, forward, object : INetObserve<MZUrl>(view) {
            override fun onNetFail(code: String, msg: String) {
                view.onQrCodeFail(code, msg)
            }

            override fun onNetSuccess(t: MZUrl) {
                view.onQrCodeSuccess(t)
            }
        })
    }

    override fun postSignedRequest(token: String, signToken: String, requestBody: RequestBody) {
        // Sends both token and signToken with the body to bind; the outcome reaches
        // onAddCouponSuccess or onAddCouponFail.
        addCouponModel.bind(token, signToken, requestBody, object : INetObserve<AddCoupon>(view) {
            override fun onNetFail(code: String, msg: String) {
                view.onAddCouponFail(code, msg)
            }

            override fun onNetSuccess(t: AddCoupon) {
                view.onAddCouponSuccess(t)
            }
        })
    }

    override fun getToken() {
        //获取TOKEN
        addCouponModel.getToken(object : INetObserve<Msg>(view) {
            override fun onNetFail(code: String, msg: String) {
                view.onTokenFail(code, msg)
            }

            override fun onNetSuccess(t: Msg) {
                view.onTokenSuccess(t)
            }

        })
    }

    override fun getUserInfo(token: String) {
        // 获取用户信息
        addCouponModel.getUserInfo(token, object : INetObserve<UserInfoK>(view) {
            override fun onNetFail(code: String, msg: String) {
                view.onUserInfoFail(code, msg)
            }

            override fun onNetSuccess(t: UserInfoK) {
                view.onUserInfoSuccess(t)
            }

        })
    }

}
