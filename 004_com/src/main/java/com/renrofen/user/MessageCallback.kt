/*
 * Single-method callback that receives one message string.
 */
package com.renrofen.user

interface MessageCallback {
    fun onMessage(message: String)
}
