/*
 * Single-method callback that receives a nullable result of type T.
 */
package com.renrofen

fun interface ValueCallback2<T> {
    fun onResult(result: T?)
}
