/*
 * Holds one optional background image string that defaults to null.
 */
package com.renrofen.plugin.usercenter.v2.Pay

data class DZBackgroup(
    val bgImage: String? = null
)
