package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.Pay.ProductPricesInfoV4
import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts

/**
 * In getTencentOnly, voidType defaults to "0" but precedes userId, contentType and observe, so a
 * caller that omits it must pass those by name. Implementations inherit this default and cannot
 * redeclare it.
 */
interface IProductsInfoModelK {
    /**
     * 获取商品信息
     * @param appkey String
     * @param channelId String
     * @param userId String
     * @param observe INetObserve<ProductPricesInfoV4>
     */
    fun getProducts(appkey:String, channelId: String, userId:String, observe : INetObserve<ProductPricesInfoV4>)

    /**
     * 获取腾讯系产品价格,系列，单集
     * @param pid String
     * @param vid String
     * @param appKey String
     * @param userId String
     * @param observe INetObserve<TencentProducts>
     */
    fun getTencentOnly(appKey: String,cid:String,vid: String, pid: String, voidType:String = "0", userId: String, contentType:String, observe: INetObserve<TencentProducts>)

    /**
     * 获取单片,栏目信息
     * @param token String
     * @param channelId String
     * @param prdId String  商品id
     * @param appKey String
     * @param userId String
     * @param observe INetObserve<ResponseBean>
     */
    fun getNewTvOnly(token: String, channelId: String, prdId: String ,appKey:String, userId: String, observe: INetObserve<ProductPricesInfoV4.ResponseBean>)
}
