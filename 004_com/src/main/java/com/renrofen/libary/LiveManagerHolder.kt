/*
 * Factory that returns a new LiveStateManager as the LiveManager on every call.
 */
package com.renrofen.libary

object LiveManagerHolder {

    @JvmStatic
    fun createManager(): LiveManager {

        return LiveStateManager()
    }
}
