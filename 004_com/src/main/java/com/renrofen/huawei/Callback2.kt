/*
 * Declares a single completion callback that takes no arguments and returns nothing.
 */
package com.renrofen.huawei

interface Callback2 {
    fun onDone()
}
