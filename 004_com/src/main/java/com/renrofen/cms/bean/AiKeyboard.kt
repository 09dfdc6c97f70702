/*
 * Model holding one string in a property named 0, kept from code shrinking by @Keep.
 */
package com.renrofen.cms.bean

import android.support.annotation.Keep

@Keep
data class AiKeyboard
@JvmOverloads
constructor(
        val `0`: String
)
