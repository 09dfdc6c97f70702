/*
 * Contract for fetching a ProductPriceEntity by app key, channel, user, optional version and
 * product ids.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.Pay.ProductPriceEntity

interface IProductPriceModelK {

    fun getProducts(appkey: String, channelId: String, userId: String, version: String?, prdIds: String, observe: INetObserve<ProductPriceEntity>)

}
