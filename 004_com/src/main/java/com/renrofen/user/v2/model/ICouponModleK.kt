/*
 * CouponModleK implements this contract; both calls are asynchronous and report a parsed bean or
 * an offline notice through the given INetObserve.
 */
package com.renrofen.user.v2.model

import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.user.v2.data.ticket.ConponListBean
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl

//获取未使用优惠券列表
interface ICouponModleK {
    fun getUnusedVouchers(token: String, appKey: String, channelCode: String, observe: INetObserve<ConponListBean>)
    fun tencentMemberQrCode(token: String, forward: String, observe: INetObserve<MZUrl>)
}
