package com.renrofen.plugin.usercenter.v2.presenter

import okhttp3.RequestBody

/**
 * Payment order requests, all returning Unit. channelId is required when the pay point is a single
 * episode, and prdId is what marks getNewTvOnly as a price switch request. preRenewScan applies
 * only when the platform marks the product as renewable; normal purchases use preUnifyScan. For
 * queryPayResult, renewalFlag true means renewal and false means purchase.
 */
interface IPayOrderPresenterK{

    /**
     * 获取用户信息接口
     *
     * @param token String     用户token
     */
    fun requestUserInfo(token: String)

    /**
     * 获取智能切换接口
     *
     * @param token String       用户token
     * @param channelId String   付费频道（当付费点是单集时，必填）
     * @param prdId String       填了才认为是请求智能切换价格
     * @param appKey String      产品唯一标识，CIBN_OTT_VIP
     * @param userId String      用户id
     */
    fun getNewTvOnly(
        token: String,
        channelId: String,
        prdId: String,
        appKey: String,
        userId: String
    )

    /**
     * 内容权益接口
     *
     * @param token String                  //用户token
     * @param requestBody RequestBody       //RequestBody
     */
    fun payAuth(token: String, requestBody: RequestBody)

    /**
     * 查询支付结果接口
     *
     * @param token String          //用户token
     * @param code String           //订单编号
     * @param renewalFlag Boolean   //true：续费，false：购买
     */
    fun queryPayResult(token: String, code: String, renewalFlag: Boolean)

    /**
     * 预下单接口-积分购买接口请求
     *
     * @param token String
     * @param requestBody RequestBody
     */
    fun getPreTxPointScan(token: String, requestBody: RequestBody)


    /**
     * 店铺接口
     *
     * @param appKey String     产品标识
     * @param cid String        栏目id
     * @param vid String        节目id
     * @param pid String        单集产品id
     * @param userId String     用户id
     */
    fun getTencentOnly(
        appKey: String,
        cid: String,
        vid: String,
        pid: String,
        userId: String
    )

    /**
     * 获取当前用户会员信息接口
     *
     * @param appKey String        //产品标识
     * @param token String         //用户token
     */
    fun requestMemberInfoNewTv(appKey: String, token: String)


    /**
     * 获取用户腾讯会员信息接口
     *
     * @param appKey String      //产品标识
     * @param token String       //用户token
     */
    fun requestMemberInfoTencent(appKey: String, token: String)

    /**
     * 预下单接口-用户续费时使用，并且运营平台配置产品为可续费状态
     *
     * @param token String     //用户token
     * @param requestBody RequestBody
     */
    fun preRenewScan(token: String, requestBody: RequestBody)

    /**
     * 预下单接口-正常购买流程使用接口
     *
     * @param token String         //用户token
     * @param requestBody RequestBody
     */
    fun preUnifyScan(token: String, requestBody: RequestBody)



}
