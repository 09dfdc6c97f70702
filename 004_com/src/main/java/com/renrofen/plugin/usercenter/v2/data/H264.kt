/*
 * Holds only an integer show value and a txt string, with no focus.
 */
package com.renrofen.plugin.usercenter.v2.data

data class H264(
    var show: Int,
    var txt: String
)
