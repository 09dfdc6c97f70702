/*
 * Declares the coupon-adding presenter calls; each returns nothing, including the submit that
 * takes a request body.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import okhttp3.RequestBody

internal interface AddCouponPresenter {

    fun addCoupon(clientId:String,token_val:String)
    fun submitCoupon(token_val: String, appkey: String, requestBody: RequestBody)
    fun refresh()
    fun addCoupon(addCoupon:String)
}
