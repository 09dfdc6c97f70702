/*
 * Mutable holder pairing a text with integer show and focus values.
 */
package com.renrofen.plugin.usercenter.v2.data

data class Self(var show: Int, var focus: Int, var txt: String)
