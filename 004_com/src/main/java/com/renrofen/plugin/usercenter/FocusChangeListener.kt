/*
 * Single-method callback passed a PricesEntity, which may be null.
 */
package com.renrofen.plugin.usercenter

import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity

interface FocusChangeListener {
    fun onFocusChange(pricesBean: PricesEntity?)
}
