/*
 * Declares a callback interface with one no-argument method, onResult.
 */
package com.renrofen.plugin.usercenter

interface UserActionListener {
    fun onResult()
}
