/*
 * Delivers an integer with a login flag, or an offline message. onError does nothing by default.
 */
package com.renrofen.libs.uc

interface IIntNumCallback {
    fun num(num: Int, isLogign: Boolean)
    fun onError(e: Throwable) {
    }
    fun dealUserOffLine(message: String)
}
