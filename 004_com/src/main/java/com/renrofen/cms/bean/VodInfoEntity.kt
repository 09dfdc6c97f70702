/*
 * Immutable holder for one video's identifiers and flags, with every field nullable; @Keep stops
 * code shrinking from renaming or removing it.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class VodInfoEntity(val vid: String?,
                         val title: String?,
                         val programId: String?,
                         val vipFlag: String?,
                         val drm: Int?, val cInjectId: String?)
