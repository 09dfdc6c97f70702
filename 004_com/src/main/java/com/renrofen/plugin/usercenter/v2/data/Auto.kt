/*
 * Holds integer show and focus values plus txt and explain strings.
 */
package com.renrofen.plugin.usercenter.v2.data

data class Auto(
    var show: Int,
    var focus: Int,
    var txt: String,
    var explain: String
)
