/*
 * Delivers a string result or an offline message. onError is optional and does nothing by default.
 */
package com.renrofen.libs.uc

interface IStringCallback {
    fun info(str: String)
    fun dealUserOffLine(message: String)
    fun onError(e: Throwable){

    }
}
