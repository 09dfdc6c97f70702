/*
 * Single-method callback, usable as a lambda, invoked with no arguments.
 */
package com.renrofen.plugin.details.util

fun interface ContentViewCallback {
    fun contentView()
}
