package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.Pay.ProductPriceEntity

/**
 * Results arrive through observe. version and productKey may be null; appkey, channelId, userId
 * and prdIds may not.
 */
interface IProductModelK {
    /**
     * 获取商品信息
     * @param appkey String
     * @param channelId String
     * @param userId String
     * @param version String?
     * @param prdIds String
     * @param productKey String?
     * @param observe INetObserve<ProductPriceEntity>
     */
    fun getProducts(appkey:String, channelId: String, userId:String, version:String?, prdIds:String, productKey:String?, observe : INetObserve<ProductPriceEntity>)
}
