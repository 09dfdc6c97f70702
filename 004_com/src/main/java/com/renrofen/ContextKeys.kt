package com.renrofen

import android.content.Context

/**
 * Keys that tell contexts (pages) apart: each Context instance gets its own identity-based key,
 * so per-page state can be kept in maps without holding the Context itself.
 */
object ContextKeys {
    @JvmStatic
    fun keyOf(context: Context): Int = System.identityHashCode(context)

    @JvmStatic
    fun getKey(context: Context): Int = keyOf(context)

    @JvmStatic
    fun contextId(context: Context): Int = keyOf(context)
}
