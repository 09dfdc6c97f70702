/*
 * Unlike FilterItem, every field is non-null, including filterValue and the Int displayType.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class FilterLinkV3(
    val conditionalKeyword: String,
    val displayType: Int,
    val filterName: String,
    val filterValue: List<FilterValue>,
    val type: String
)
