/*
 * Rounds numeric memory text up to a multiple of 512.
 */
package com.renrofen.libary.dml

import kotlin.math.ceil

fun String?.fitMemory(def: String): String {
    if (this == null) {
        return def
    }
    if (this.isEmpty()) {
        return def
    }
    // Kept when parsing fails, so non-integer text yields "256"; "512" stays "512".
    var memory = 0.5f
    try {
        // 按512向上取整
        memory = ceil(this.toInt() / 512.0f)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return "${(memory * 512).toInt()}"
}
