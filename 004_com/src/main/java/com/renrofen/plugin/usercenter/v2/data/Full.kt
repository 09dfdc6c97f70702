/*
 * Same fields as Default: integer show and focus plus a txt string.
 */
package com.renrofen.plugin.usercenter.v2.data

data class Full(
    var show: Int,
    var focus: Int,
    var txt: String
)
