/*
 * Groups a non-null FilterLinkChildren list with des, state and type strings.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class FilterLinkValue(
    val children: List<FilterLinkChildren>,
    val des: String,
    val state: String,
    val type: String
)
