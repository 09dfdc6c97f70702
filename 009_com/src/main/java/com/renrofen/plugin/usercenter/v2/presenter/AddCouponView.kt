/*
 * Callbacks a coupon-adding screen implements to receive a coupon, a message, user info and a URL,
 * on top of the offline callback inherited through BaseView.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.bean.UserInfoK
import com.renrofen.plugin.usercenter.v2.data.coupon.AddCoupon
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg

internal interface AddCouponView :BaseView{

    fun showAddCoupon(coupon: AddCoupon)
    fun showMsg(msg: Msg)
    fun showUserInfo(fetchJson: UserInfoK)
    fun showMZUrl(mzUrl: MZUrl)
}
