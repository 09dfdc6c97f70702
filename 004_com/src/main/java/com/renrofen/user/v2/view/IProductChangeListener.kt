/*
 * Callback that passes a chosen product, its price list and a default index to a listener.
 */
package com.renrofen.user.v2.view

import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity

/**
 * @ClassName IProductChangeListener
 */
interface IProductChangeListener {
    fun dataChange(defaultIndex: Int, prices: ProductsEntity, priceList: List<PricesEntity>)
}
