/*
 * Compile-time boolean switches, inlined wherever they are read.
 */
package com.renrofen

object FeatureFlags {

    const val debugEnabled: Boolean = false

    const val cacheEnabled: Boolean = true

    const val logEnabled: Boolean = true

}
