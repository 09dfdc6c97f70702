/*
 * Receives selection and focus changes from price rows; isEdge marks the first or last row.
 */
package com.renrofen.user.v2

import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity

interface PriceItemListener {
    fun onItemChange(entity: PricesEntity?, position: Int)
    fun onItemFocusChange(
        entity: PricesEntity?,
        holder: SpecialSpriceHolder?,
        hasFocus: Boolean,
        isEdge: Boolean
    )
}
