/*
 * Show details data; @Keep protects it from shrinking, and every field may be null.
 */
package com.renrofen.plugin.details.views

import androidx.annotation.Keep

@Keep
data class ShowDetails(
        val show: Int?,
        val title: String?,
        val defMode: Int?,
        val image: String?,
        val pageId: String?,
        val hang: Hang?
)
