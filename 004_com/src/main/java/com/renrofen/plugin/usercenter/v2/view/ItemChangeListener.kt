/*
 * Callbacks for focus changes and clicks on a price entry; each receives the price and its
 * product, and either may be null.
 */
package com.renrofen.plugin.usercenter.v2.view

import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity

interface ItemChangeListener {

    fun focusChange(
            entity: PricesEntity?,
            productsEntity: ProductsEntity?
    )

    fun onClick(
            entity: PricesEntity?,
            productsEntity: ProductsEntity?
    )

}
