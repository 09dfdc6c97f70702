package com.renrofen.user.view

import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity

/**
 * Description: 价格item事件
 */
interface OnPriceActionListener {
    /**
     * 获取焦点回调
     * @param pricesBean
     */
    fun onFocusChange(pricesBean: PricesEntity?)

    /**
     * 点击回调
     * @param pricesBean
     */
    fun onItemClick(pricesBean: PricesEntity?)
}
