/*
 * Mutable text and explanation holder whose nullable show value defaults to 1 when it is omitted.
 */
package com.renrofen.plugin.usercenter.v2.data

data class Uhd(var show: Int? = 1, var focus: Int, var txt: String, var explain: String)
