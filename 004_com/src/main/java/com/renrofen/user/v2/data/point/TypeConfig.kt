/*
 * Holds four mutable nullable properties, each null until set; priceId holds a Boolean.
 */
package com.renrofen.user.v2.data.point

class TypeConfig {
    /*底价规格*/
    var priceId: Boolean? = null
    /*底价规格名称*/
    var priceName: String? = null
    /*商品ID*/
    var productId: String? = null
    /*商品名称*/
    var productName: String? = null
}
