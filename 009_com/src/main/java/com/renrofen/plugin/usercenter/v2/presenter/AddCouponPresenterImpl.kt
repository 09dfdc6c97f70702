/*
 * Relays each coupon-screen request to a single AddCouponModleK and, on success, passes the typed
 * result to one AddCouponView callback. Each request wraps its callback in an INetObserve built
 * with the view, so the four calls work the same way and differ only in the model method and the
 * result type.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.bean.UserInfoK
import com.renrofen.plugin.usercenter.v2.data.coupon.AddCoupon
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg
import com.renrofen.plugin.usercenter.v2.model.AddCouponModleK
import com.renrofen.plugin.usercenter.v2.model.IAddCouponModleK
import com.renrofen.plugin.usercenter.v2.model.INetObserve

import okhttp3.RequestBody

internal class AddCouponPresenterImpl(private val view: AddCouponView) : AddCouponPresenter {

    /**
     * Built once with the presenter and shared by all four requests.
     */
    private val model: IAddCouponModleK = AddCouponModleK()

    override fun requestMemberQrCode(token: String, forward: String) {
        model.tencentMemberQrCode(token, forward, object : INetObserve<MZUrl>(view) {
            override fun onNetSuccess(t: MZUrl) {
                view.onMemberQrCodeResult(t)
            }

            override fun onNetFail(code: String, msg: String) {

            }
        })
    }

    /**
     * token and signToken pass unchanged alongside the prepared body; a successful bind delivers
     * an AddCoupon to onBindCouponResult.
     */
    override fun bindCoupon(token: String, signToken: String, requestBody: RequestBody) {
        model.bind(token, signToken, requestBody, object : INetObserve<AddCoupon>(view) {
            override fun onNetSuccess(t: AddCoupon) {
                view.onBindCouponResult(t)
            }

            override fun onNetFail(code: String, msg: String) {

            }

        })
    }


    /**
     * Needs no arguments; the model fetches a Msg, which goes to onTokenResult.
     */
    override fun requestToken() {
        model.getToken(object : INetObserve<Msg>(view) {
            override fun onNetSuccess(t: Msg) {
                view.onTokenResult(t)

            }

            override fun onNetFail(code: String, msg: String) {
            }
        })
    }

    override fun requestUserInfo(token: String) {
        model.getUserInfo(token, object : INetObserve<UserInfoK>(view) {
            override fun onNetSuccess(t: UserInfoK) {
                view.onUserInfoResult(t)
            }

            override fun onNetFail(code: String, msg: String) {

            }
        })
    }

}
