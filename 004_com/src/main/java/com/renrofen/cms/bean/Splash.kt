/*
 * Immutable splash logo data: id, image, description and name, each nullable.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class Splash(
        val logoId: String?,
        val logoImg: String?,
        val logoDesc: String?,
        val logoName: String?
)
