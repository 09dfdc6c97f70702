/*
 * Pairs a nullable oriented value with a nullable message, both read-only.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class Oriented(
    val oriented: String?,
    val message: String?
)
