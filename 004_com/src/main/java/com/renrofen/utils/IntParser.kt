/*
 * Parses to Int, returning 0 for null, non-numeric or overflowing input.
 */
package com.renrofen.utils

object IntParser {

    @JvmStatic
    fun parseInt(number: String?) = number?.toIntOrNull() ?: 0
}
