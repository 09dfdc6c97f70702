/*
 * Callback interface with one method that returns a Boolean to its caller.
 */
package com.renrofen.libs.callback

interface BigScreenViewChangeListener {
    fun setBigScreenViewShow(): Boolean
}
