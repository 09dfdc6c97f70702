/*
 * Declares product fetching by app key, channel and user; its signature matches
 * IProductsInfoModelK.getProducts.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.Pay.ProductPricesInfoV4

interface IProductModelK {
    fun getProducts(
        appkey: String,
        channelId: String,
        userId: String,
        observe: INetObserve<ProductPricesInfoV4?>
    )
}
