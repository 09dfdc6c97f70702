/*
 * Holds one nullable flag, isFilterEC, which defaults to null when not given.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class SubListFilterConfig(var isFilterEC: Int? = null)
