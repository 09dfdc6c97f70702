package com.renrofen.plugin.usercenter.v2.presenter

import okhttp3.RequestBody

/**
 * Product requests. prdIds and productId are comma-joined ids. Only the two pre-order calls return
 * a value (a Long); the rest return Unit.
 */
interface IProductPersenterK{

    /**
     * 产品列表接口请求
     *
     * @param appkey String     产品标识
     * @param channelId String  频道id
     * @param userId String     用户id
     * @param version String?
     * @param prdIds String     单集唯一标识用逗号拼接
     */
    fun getProduct( appkey: String, channelId: String, userId: String, version:String?, prdIds: String)

    /**
     * 获取腾讯用户信息接口
     *
     * @param token String          //用户token
     */
    fun getTencentUserInfo(token: String)

    /**
     * 预下单接口
     *
     * @param token String      //用户token
     * @param requestBody RequestBody
     */
    fun preRenewScan(token: String, requestBody: RequestBody): Long

    /**
     * 预下单接口
     *
     * @param token String      //用户token
     * @param requestBody RequestBody
     */
    fun preUnifyScan(token: String, requestBody: RequestBody): Long

    /**
     * 新vip扫码接口
     *@param token String
     *@param appKey: String, 输出当前用户对应产品的新蕊会员权益信息，产品标识
     *@param productId: String?,产品别名/id,多个用逗号分割，用于仅获取指定价格，例如：CIBN_OTT_VIP,SUPERSCRIPT_CIBN_OTT_VIP
     */
    fun getNewTvVipDetails(token: String, appKey: String, productId: String?)

}
