/*
 * Mutable holder of child, series and tab ids, all nullable and null by default.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class PageFocusParam(
    var childId: String? = null,
    var seriesId: String? = null,
    var tabId: String? = null
)
