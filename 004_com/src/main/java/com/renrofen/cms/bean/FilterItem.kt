/*
 * A named filter key with a nullable list of FilterValue options.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class FilterItem(
    val filterKey: String?,
    val filterName: String?,
    val filterValue: List<FilterValue>?
)
