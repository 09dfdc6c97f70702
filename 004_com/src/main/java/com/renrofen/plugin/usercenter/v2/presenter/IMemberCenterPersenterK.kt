package com.renrofen.plugin.usercenter.v2.presenter

import okhttp3.RequestBody

/**
 * @Desc 会员中心
 */
interface IMemberCenterPersenterK {

    /**
     * 获取我的基本信息
     *
     * @param token
     */
    fun getUserInfo(token: String)

    /**
     * 获取腾讯视频用户信息
     *
     * @param token
     */
    fun getTencentUserInfo(token: String)

    /**
     * 获取产品包信息
     *
     */
    fun getVipDetailsByAlias(token: String, appKey: String, prdAlias: String, useCache: Boolean)

    /**
     * 预下单
     * @param token
     * @param requestBody
     * @return
     */
    fun preUnifyScan(token: String, requestBody: RequestBody): Long

    /**
     * 预续费
     * @param token
     * @param requestBody
     * @return
     */
    fun preRenewScan(token: String, requestBody: RequestBody): Long

    /**
     * 查询支付结果
     * @param token
     * @param code 续费是为订单ID
     */
    fun queryPayResult(token: String, code: String, renewalFlag: Boolean)

    /**
     * 获取保利威登录的二维码
     */
    fun getMLoginQr(token: String, forward: String)

    /**
     * 获取登录的二维码
     */
    fun getLoginQr(token: String, client_id: String, app_key: String, channel_code: String,
                   guid: String, qua: String,forward: String, device_info: String)

    /**
     * 获取登录的结果
     * @param token
     * @param code
     */
    fun getLoginResult(token: String, code: String)

    /**
     * 获取单个产品内容的授权和试看信息
     */
    fun getProgramRights(token: String, appKey: String, channelId: String, contentUuid: String,
                         version: String,  source: String)

    /**
     * 权益赠送
     */
    fun getNewTvVipDetails(token: String, appKey: String, productId: String?)

    /**
     * 获取我的成长值（等级信息）
     *
     * @param token 用户Token
     */
    fun getUserIncrease(token: String)

    /**
     * 拉新专区限时免费购/套餐
     * @param appkey
     * @param channelId
     * @param userId
     * @param version
     * @param prdIds
     * @param productKey
     */
    fun getProduct(appkey: String, channelId: String, userId: String, version: String?, prdIds: String, productKey: String?)
}
