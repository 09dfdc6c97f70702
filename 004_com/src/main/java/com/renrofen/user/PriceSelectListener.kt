/*
 * Notified of focus changes and clicks on a possibly null PricesEntity.
 */
package com.renrofen.user

import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity

interface PriceSelectListener {
    fun onFocusChange(pricesBean: PricesEntity?)
    fun onItemClick(pricesBean: PricesEntity?)
}
