/*
 * Listener for price items, where focus changes carry the holder and an end flag and clicks carry
 * the position.
 */
package com.renrofen.plugin.usercenter.v2

import com.renrofen.user.v2.SpecialSpriceHolder

import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity

interface SpecialSpriceOnFocusChange {
    fun onFocusChange(pricesBean: PricesEntity?, holder: SpecialSpriceHolder?, hasFocus: Boolean, isEnd: Boolean)
    fun onItemClick(pricesBean: PricesEntity?,postion: Int)
}
