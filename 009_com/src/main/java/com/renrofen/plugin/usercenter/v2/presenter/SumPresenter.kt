/*
 * Declares the coupon-total calls: load a summary, load one product's detail, submit an order with
 * a request body, and refresh.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import okhttp3.RequestBody

internal interface SumPresenter {
    /**
     *  获取腾讯类型
     */
    fun loadSum(token_val:String,actionId:String,channelId:String,tp:String)

    /**
     * 获取对应类型商品详情
     */
    fun loadSumDetail(token_val:String,actionId:String,channelId:String,tp:String,productId:String)
    /**
     *提交订单
     */
    fun submitSum(token_val:String,actionId:String,requestBody: RequestBody)

    fun refresh()
}
