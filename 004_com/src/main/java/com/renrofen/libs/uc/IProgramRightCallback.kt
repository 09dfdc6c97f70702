package com.renrofen.libs.uc

/**
 * Answer of the program rights query: whether the user may watch the program (bought it or a
 * membership that covers it). Any failure answers false.
 */
interface IProgramRightCallback {
    fun programRightCallback(isVip: Boolean)
}
