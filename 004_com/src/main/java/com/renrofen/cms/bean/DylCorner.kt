/*
 * Holds a nullable vipFlag string; @Keep shields it from code shrinking.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class DylCorner(
    val vipFlag: String?
)
