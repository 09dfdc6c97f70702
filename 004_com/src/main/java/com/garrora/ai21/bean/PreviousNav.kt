/*
 * Holds a mutable page and position pair, both kept as strings.
 */
package com.garrora.ai21.bean

/**
 * Both default to empty, which allows a no-argument constructor.
 */
data class PreviousNav(
    var page: String = "",
    var position: String = "")
