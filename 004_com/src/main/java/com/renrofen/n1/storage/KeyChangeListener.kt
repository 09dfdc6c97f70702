/*
 * Receives the key that changed, which may be null.
 */
package com.renrofen.n1.storage

interface KeyChangeListener {
    fun onKeyChanged(key:String?)
}
