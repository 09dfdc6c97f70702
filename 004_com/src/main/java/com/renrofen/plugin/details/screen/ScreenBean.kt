/*
 * Immutable holder of five nullable strings; @Keep protects it from code shrinking.
 */
package com.renrofen.plugin.details.screen

import androidx.annotation.Keep

@Keep
data class ScreenBean(
    val originMethod: String?,
    val jumpLink: String?,
    val link: String?,
    val castTxt: String?,
    val downloadMd5: String?
)
