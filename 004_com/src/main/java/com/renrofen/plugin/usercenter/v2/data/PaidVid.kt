/*
 * Immutable, nullable vid and end strings; @Keep guards against shrinker removal.
 */
package com.renrofen.plugin.usercenter.v2.data

import androidx.annotation.Keep

@Keep
data class PaidVid(
    val vid: String?,
    val end: String?
)
