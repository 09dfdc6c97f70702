/*
 * Holds one image value that may be null, protected from shrinking by @Keep.
 */
package com.renrofen.plugin.details.views

import androidx.annotation.Keep

@Keep
data class ShowLogo(
        val image: String?
)
