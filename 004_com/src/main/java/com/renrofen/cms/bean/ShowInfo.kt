/*
 * Wraps a single optional catalog string, kept intact for reflective mapping.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class ShowInfo(
        var catalog:String?= null
)
