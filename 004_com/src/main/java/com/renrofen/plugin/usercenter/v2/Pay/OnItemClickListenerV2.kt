/*
 * Callback for a click on an item, with an optional price item.
 */
package com.renrofen.plugin.usercenter.v2.Pay

interface OnItemClickListenerV2 {
    fun onItemClick(arg: Any?, priceItem: PriceItem?)
}
