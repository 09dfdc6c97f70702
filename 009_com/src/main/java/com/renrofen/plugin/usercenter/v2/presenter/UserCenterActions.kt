/*
 * Declares the user center calls: user and Tencent user info, VIP details, a login QR code and its
 * result, products, two QR scans that take request bodies, and program rights. Each returns
 * nothing.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import okhttp3.RequestBody

internal interface UserCenterActions{

    fun getUserInfo(token:String)

    fun getTencentUserInfo(token:String)

    fun getNewTvVipDetails(token:String,appKey:String)

    /**
     * All eight arguments are Strings, so the compiler cannot catch two of them swapped at a call
     * site.
     */
    fun getLoginQr(token:String,client_id:String,app_key:String,channel_code:String,guid:String,qua:String,forward:String,device_info:String)
    /**
     * 获取登录状态
     * @param token
     */
    fun getLoginResult(token: String,code:String)

    /**
     * The only call here that takes no token.
     */
    fun getProducts(appkey: String, channelId: String, userId: String)

    /**
     * 预续费二维码
     * @param token       登录态
     * @param requestBody 请求体
     */
    fun preRenewScan(token: String, requestBody: RequestBody)
    /**
     * 预带V的二维码
     * @param token       登录态
     * @param requestBody 请求体
     */
    fun preUnifyScan(token: String, requestBody: RequestBody)
    /**
     * 查询权益
     */
    fun getProgramRights(token: String, appKey: String, channelId: String, contentUuid: String, version: String, source: String)
}
