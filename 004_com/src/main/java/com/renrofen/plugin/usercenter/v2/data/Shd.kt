/*
 * Mutable holder of a text and its explanation, with integer show and focus values.
 */
package com.renrofen.plugin.usercenter.v2.data

data class Shd(var show: Int, var focus: Int, var txt: String, var explain: String)
