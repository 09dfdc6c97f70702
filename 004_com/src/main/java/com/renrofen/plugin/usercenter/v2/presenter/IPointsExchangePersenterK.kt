package com.renrofen.plugin.usercenter.v2.presenter

/**
 * Points exchange requests. getPointsExchangeList accepts a null token, while getUserPoints
 * requires one. Mode uses the same 1 to 4 values in both list calls.
 */
interface IPointsExchangePersenterK{
    /**
     * 兑换列表接口（正常）
     *
     * @param token String?             用户token
     * @param mode Int                  兑换类型：1= 商品兑换vip商品 2=商品兑换普通商品 3= 积分兑换vip商品 4=积分兑换普通商品
     * @param ignoreGoods Boolean
     * @param ignoreProduct Boolean
     */
    fun getPointsExchangeList(token: String?, mode: Int, ignoreGoods: Boolean, ignoreProduct:Boolean)

    /**
     * 获取用户积分
     *
     * @param token String
     */
    fun getUserPoints(token: String)

    /**
     * 获取我的兑换列表
     *
     * @param mode Int                  兑换类型：1= 商品兑换vip商品 2=商品兑换普通商品 3= 积分兑换vip商品 4=积分兑换普通商品
     * @param ignoreGoods Boolean
     * @param ignoreProduct Boolean
     */
    fun getExchangeList(mode: Int,ignoreGoods: Boolean,ignoreProduct:Boolean)

}
