/*
 * Carries a nullable price id, integer price and upgrade flag between layers.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep

@Keep
data class PriceDTO(
        val id: Int?,
        val price: Int?,
        val ifUpgraded: Boolean?
)
