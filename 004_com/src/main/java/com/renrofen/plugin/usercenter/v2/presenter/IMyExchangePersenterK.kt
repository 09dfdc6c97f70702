package com.renrofen.plugin.usercenter.v2.presenter

/**
 * Exchange list request. The mode takes only the four values listed for it below.
 */
interface IMyExchangePersenterK{
    /**
     * 获取新蕊兑换列表接口请求
     *
     *@param mode Int  兑换类型：1= 商品兑换vip商品 2=商品兑换普通商品 3= 积分兑换vip商品 4=积分兑换普通商品
     *@param ignoreGoods Boolean
     *@param ignoreProduct Boolean
     */
  fun getExchangeList(mode: Int,ignoreGoods: Boolean,ignoreProduct:Boolean)
}
