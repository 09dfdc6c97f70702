/*
 * Pairs a prize type's description with a numeric type id defaulting to 1.
 */
package com.renrofen.bean

import androidx.annotation.Keep

@Keep
data class PrizeTypeVO(
        val typeDesc: String?,
        val typeId: Int = 1
)
