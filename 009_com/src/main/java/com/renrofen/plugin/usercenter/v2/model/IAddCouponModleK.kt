/*
 * Declares the four requests made by AddCouponModleK; each result arrives through a typed
 * INetObserve, which also carries the offline callback.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.bean.UserInfoK
import com.renrofen.plugin.usercenter.v2.data.coupon.AddCoupon
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg
import okhttp3.RequestBody

interface IAddCouponModleK {

    fun getToken(observe: INetObserve<Msg>)

    fun tencentMemberQrCode(token: String, forward: String, observe: INetObserve<MZUrl>)

    /**
     * token and signToken are separate, and the implementation adds the Bearer prefix only to
     * token.
     */
    fun bind(token: String,signToken: String, requestBody: RequestBody,observe: INetObserve<AddCoupon>)

    fun getUserInfo(token: String,observe: INetObserve<UserInfoK>)

}
