/*
 * Declares the payment calls: request overloads that differ by how many strings they take or by a
 * request body, order queries and an order submit. Every method returns nothing, so results have
 * to come back some other way.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import okhttp3.RequestBody

internal interface PayActions {

    fun request(token_val:String)

    fun request(token_val: String, appkey: String)

    fun request(token_val: String, appkey: String, force: Boolean)

    fun request(token_val: String, appkey: String, channelId: String, contentId: String, payPackage: String, payType: String)

    /**
     * Same as the previous overload but without payType; Kotlin picks between them by argument
     * count.
     */
    fun request(token_val: String, appkey: String, channelId: String, contentId: String, payPackage:String)
    /**
     * 预带V二维码
     */
    fun request(token_val: String, requestBody: RequestBody)

    /**
     * 查询订单
     */
    fun query(token_val:String,appkey:String)

    fun query(token_val:String,appkey:String,channelId:String,contentId:String,payPackage:String)
    /**
     * 查询订单
     */
    fun query(token_val:String,requestBody: RequestBody)
    /**
     * 提交订单
     */
   fun submit(token_val:String,requestBody: RequestBody)
}
