/*
 * Declares three product queries, each answering through an INetObserve whose type allows null;
 * getProducts matches IProductModelK.getProducts.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.Pay.ProductPricesInfoV4
import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts

/**
 * 获取产品信息相关的数据接口
 */
interface IProductsInfoModelK {

    fun getProducts(
        appkey: String,
        channelId: String,
        userId: String,
        observe: INetObserve<ProductPricesInfoV4?>
    )

    fun getNewTvOnly(
        token: String,
        channelId: String,
        prdId: String,
        appKey: String,
        userId: String,
        observe: INetObserve<ProductPricesInfoV4.ResponseBean?>
    )

    /**
     * Leaving out voidType uses "0"; userId and observe must then be passed by name, since they
     * come after the defaulted parameter.
     */
    fun getTencentOnly(
        appKey: String,
        cid: String,
        vid: String,
        pid: String,
        voidType: String = "0",
        userId: String,
        observe: INetObserve<TencentProducts?>
    )

}
