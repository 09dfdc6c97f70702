/*
 * Like Auto without explain: integer show and focus values plus txt.
 */
package com.renrofen.plugin.usercenter.v2.data

data class Default(
    var show: Int,
    var focus: Int,
    var txt: String
)
