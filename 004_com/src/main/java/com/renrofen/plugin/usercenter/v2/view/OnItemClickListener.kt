/*
 * Callback reporting a click with an untyped argument and the related ProductListItem.
 */
package com.renrofen.plugin.usercenter.v2.view

interface OnItemClickListener {
    fun onItemClick(arg: Any?, priceItem: ProductListItem?)
}
