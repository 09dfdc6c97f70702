/*
 * Callback reporting a focus change with an untyped argument and the related ProductListItem.
 */
package com.renrofen.plugin.usercenter.v2.view

interface OnFocusChangeListener {
    fun onFocusChange(hasFocus: Boolean, arg: Any?, priceItem: ProductListItem?)
}
