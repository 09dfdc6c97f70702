/*
 * Implementers supply a Long key through getSpecialKey.
 */
package com.renrofen.plugin.usercenter.v2.cctvspecial

interface ICCTVSpecial {

    fun getSpecialKey(): Long
}
