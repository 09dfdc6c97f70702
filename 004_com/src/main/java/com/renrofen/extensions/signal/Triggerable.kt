/*
 * Declares the single trigger action that the signal source implements.
 */
package com.renrofen.extensions.signal

internal interface Triggerable {
    fun trigger()
}
