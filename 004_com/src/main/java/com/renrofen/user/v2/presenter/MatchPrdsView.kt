/*
 * Declares what a matched-products screen must show: coupons, a URL and matched products. Each
 * success has a failure method that takes a code and a message, and the interface also carries the
 * OfflineCallback contract.
 */
package com.renrofen.user.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.ticket.MatchPrdsResponse
import com.renrofen.plugin.usercenter.v2.presenter.OfflineCallback
import com.renrofen.user.v2.data.ticket.ConponListBean
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl

interface MatchPrdsView : OfflineCallback {

    fun showCoupons(coupons: ConponListBean)

    fun showCouponsFail(code: String, msg: String)

    fun showMzUrl(mzUrl: MZUrl)

    fun showMzUrlFail(code: String, msg: String)

    fun getMatchPrdsFails(code: String, msg: String)

    fun showMatchPrds(response:MatchPrdsResponse,prdsId:String)
}
