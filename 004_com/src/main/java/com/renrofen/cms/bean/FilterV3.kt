/*
 * Holds one filter: name, conditional keyword, display type, type and a nullable list of
 * selectable values.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class FilterV3(val conditionalKeyword: String?,
                    val displayType: Int,
                    val filterName: String?,
                    val filterValue: List<FilterValueV3>?,
                    val type: String?)
