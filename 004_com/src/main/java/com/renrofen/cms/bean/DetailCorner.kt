/*
 * Holds one nullable vipProductId, and @Keep keeps the class from being removed or renamed by code
 * shrinking.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class DetailCorner(
    val vipProductId: String?
)
