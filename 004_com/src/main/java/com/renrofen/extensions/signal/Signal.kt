/*
 * Describes one awaited signal; observers set ready true once it fires.
 */
package com.renrofen.extensions.signal

data class Signal(val code: Int, val func: String, var ready: Boolean? = false)
