/*
 * Holds a list of Key entries; @Keep protects it from shrinking.
 */
package com.renrofen

import androidx.annotation.Keep

@Keep
data class MtaChannelMap(
    val keys: List<Key>
)
