/*
 * Receives coupon data on success, or an optional failure message otherwise.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.bean.CouponCardEntity

interface CouponCallback {


    fun getCouponDataSuccess(couponCardEntity: CouponCardEntity)


    fun getCouponDataFail(msg: String?)


}
