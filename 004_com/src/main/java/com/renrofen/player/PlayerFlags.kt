/*
 * Holds a single mutable enabled flag, false until set, exposed as a plain Java field.
 */
package com.renrofen.player

class PlayerFlags {
    @JvmField
    var enabled = false
}
