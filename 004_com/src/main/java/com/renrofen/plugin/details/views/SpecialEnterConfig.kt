/*
 * Three integer settings that may be null, protected from shrinking by @Keep.
 */
package com.renrofen.plugin.details.views

import androidx.annotation.Keep

@Keep
data class SpecialEnterConfig(
        val SEARCH: Int?,
        val LOGIN: Int?,
        val HOME: Int?
)
