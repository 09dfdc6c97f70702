/*
 * Callback that receives a changed ProductsEntity holding prices.
 */
package com.renrofen.user.v2.view

import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity

interface ProductChangeListener {
    fun dataChange(prices: ProductsEntity)
}
