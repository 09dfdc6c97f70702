/*
 * Receives a notification, carrying a key, that the login state changed.
 */
package com.renrofen.provider

interface LoginListener {
    fun onLoginChanged(key:String)
}
