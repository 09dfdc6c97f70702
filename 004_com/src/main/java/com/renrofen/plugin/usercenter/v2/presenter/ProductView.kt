/*
 * Callbacks the product presenter invokes with results: successes carry an entity or raw response
 * string, and failures a code and message.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.Pay.ProductPriceEntity

interface ProductView : OfflineCallback {

    fun getProductError(code: String,msg: String)
    fun getProductSuccess(productPrice: ProductPriceEntity)
    fun submitOrderError(code: String,msg: String)
    /**
     * The systemTime value is the millisecond time captured when the order request was sent.
     */
    fun submitOrderSuccess(responseBody: String, systemTime: Long)
    /**
     * 获取腾讯用户
     */
    fun getTencentUserInfoSuccess(t: String)
    /**
     * 获取新电视用户订单
     */
    fun getNewTvVipDetailsSuccess(t: String)

    fun onFail(code: String,msg: String)
}
