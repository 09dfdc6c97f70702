/*
 * Implementers receive a ProductsEntity through dataChange.
 */
package com.renrofen.plugin.usercenter.v2.view

import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity

interface ProductChangeListener {
    fun dataChange(prices: ProductsEntity)
}
