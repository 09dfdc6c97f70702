/*
 * Callback for a focus change, tied to an optional price item.
 */
package com.renrofen.plugin.usercenter.v2.Pay

interface OnFocusChangeListenerV2 {
    fun  onFocusChange(hasFocus: Boolean, arg: Any?, priceItem: PriceItem?)
}
