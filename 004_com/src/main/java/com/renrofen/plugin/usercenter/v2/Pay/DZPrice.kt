/*
 * Image and colour strings for a price item, with separate focused variants, where every field
 * defaults to null.
 */
package com.renrofen.plugin.usercenter.v2.Pay

data class DZPrice(
    val bottomImageLow: String? = null,
    val bottomImageTall: String? = null,
    val bottomImageTallFocus: String? = null,
    val priceTxtColor: String? = null,
    val priceTxtColorFocus: String? = null,
    val keyTxtColorFocus: String? = null,
    val arrow: String? = null
)
