/*
 * Declares the asynchronous steps behind adding a coupon; each step delivers its typed result
 * through an INetObserve instead of returning it.
 */
package com.renrofen.user.v2.model

import com.renrofen.plugin.usercenter.bean.UserInfoK
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.user.v2.data.coupon.AddCoupon
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg
import okhttp3.RequestBody

interface IAddCouponModleK {
    fun getToken(observe: INetObserve<Msg>)

    fun getUserInfo(token: String, observe: INetObserve<UserInfoK>)

    /**
     * The caller builds requestBody, and signToken is passed alongside the user token rather than
     * inside it.
     */
    fun bind(token: String, signToken: String, requestBody: RequestBody, observe: INetObserve<AddCoupon>)

    fun tencentMemberQrCode(token: String, forward: String, observe: INetObserve<MZUrl>)
}
