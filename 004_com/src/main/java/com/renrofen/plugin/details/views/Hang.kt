/*
 * Holds an optional mode number, text and image string, kept intact by @Keep.
 */
package com.renrofen.plugin.details.views

import androidx.annotation.Keep

@Keep
data class Hang(
        val mode: Int?,
        val txt: String?,
        val image: String?
)
