/*
 * Parses text as an Int, giving 0 for null, non-numeric or overflowing input.
 */
@file:JvmName("IntUtils")

package com.renrofen.usercenter.utils

fun parseIntOrZero(string: String?): Int {
    if (string != null) {
        val result = string.toIntOrNull()
        if (result != null) {
            return result
        }
    }
    return 0
}
