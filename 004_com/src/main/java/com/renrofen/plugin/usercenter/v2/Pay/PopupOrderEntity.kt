/*
 * Immutable record pairing a price id string with integer display order and times.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep

@Keep
data class PopupOrderEntity(
        val prcId: String,
        val showOrder: Int,
        val times: Int
)
