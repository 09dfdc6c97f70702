/*
 * Callback contract with a single no-argument splash() notification for implementers.
 */
package com.renrofen.plugin.usercenter.v2.listener

interface CCTVSpecialListener {
    fun splash()
}
