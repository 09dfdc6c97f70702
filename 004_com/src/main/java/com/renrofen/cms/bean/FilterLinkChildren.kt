/*
 * Non-null key and title pair; @Keep preserves it from shrinking.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class FilterLinkChildren(
    val key: String,
    val title: String
)
