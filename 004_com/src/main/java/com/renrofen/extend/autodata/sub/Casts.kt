/*
 * Returns the receiver typed as T when it is a T, otherwise null.
 */
package com.renrofen.extend.autodata.sub

/**
 * T must be reified for the runtime is-check.
 */
inline fun <reified T> Any.cast(): T? {
    return if (this is T) {
        this
    } else {
        null
    }
}
