package com.renrofen.plugin.usercenter.v2.presenter

/**
 * @Desc 优惠券接口
 */
interface ICouponPersenterK {

    /**
     * 获取腾讯视频用户兑换码
     *
     * @param token 用户token
     * @param forward 用户数据转发相关入参
     */
    fun tencentMemberQrCode(token: String, forward: String)

    /**
     * 获取用户可用优惠券列表
     */
    fun getUnusedVouchers(token: String, appKey: String, channelCode: String)

    /**
     * 确定产品范围或平台折扣
     */
    fun getMatchPrds(vCode: String?)
}
