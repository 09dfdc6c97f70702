/*
 * Callback that receives a nullable PricesEntity on a focus change, so implementations must handle
 * null.
 */
package com.renrofen.plugin.usercenter.view

import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity

interface FocusChangeListener{
    fun onFocusChange(pricesBean: PricesEntity?)
}
