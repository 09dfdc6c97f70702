/*
 * Contract for reading and writing a single on/off flag.
 */
package com.renrofen.context.impl

interface Enablable {

    fun isEnabled(): Boolean

    fun setEnabled(value: Boolean)
}
