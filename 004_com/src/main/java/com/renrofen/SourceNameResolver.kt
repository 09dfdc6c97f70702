/*
 * Gets the name from a DisplayNameProvider context. A null context, any other context, or a null
 * name gives 其他.
 */
package com.renrofen

import android.content.Context

internal fun resolveSourceName(context: Context?, source: Any?): String {
    if (context == null) return "其他"
    return (if (context is DisplayNameProvider) context.getDisplayName(source) else "其他") ?: "其他"

}
