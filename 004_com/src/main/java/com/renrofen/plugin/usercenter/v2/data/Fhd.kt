/*
 * Same shape as Auto: show, focus, txt and explain, all mutable.
 */
package com.renrofen.plugin.usercenter.v2.data

data class Fhd(
    var show: Int,
    var focus: Int,
    var txt: String,
    var explain: String
)
