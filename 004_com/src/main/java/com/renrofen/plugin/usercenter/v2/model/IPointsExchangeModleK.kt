package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.user.v2.data.point.PointsExchangeList

/**
 * Here token may be null, unlike most models in this package, which take a non-null token.
 */
interface IPointsExchangeModleK {


    /**
     *   获取兑换列表
     *
     *   @param token  token
     *   @param ignoreGoods 如果为 true 表示忽略商品,否则不忽略
     *   @param ignoreProduct 如果为 true 表示忽略Product,否则不忽略
     *   @param observe 回调interface
     */
    fun getPointsExchangeList(token: String?, mode: Int, ignoreGoods: Boolean, ignoreProduct: Boolean, observe: INetObserve<PointsExchangeList>)

}
