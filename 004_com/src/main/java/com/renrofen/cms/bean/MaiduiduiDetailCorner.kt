/*
 * Corner data that holds only a nullable vipFlag string and is kept from shrinking.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class MaiduiduiDetailCorner(
    val vipFlag: String?,
)
