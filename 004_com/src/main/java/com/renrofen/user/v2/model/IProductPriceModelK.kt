/*
 * Looks up prices for the products in prdIds for one app key, channel and user; version may be
 * null.
 */
package com.renrofen.user.v2.model

import com.renrofen.plugin.usercenter.v2.Pay.ProductPriceEntity
import com.renrofen.plugin.usercenter.v2.model.INetObserve

interface IProductPriceModelK {

    fun getProducts(appkey: String, channelId: String, userId: String, version: String?,
                    prdIds: String, observe: INetObserve<ProductPriceEntity>)

}
