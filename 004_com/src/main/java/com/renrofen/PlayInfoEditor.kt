/*
 * Hook that maps a nullable play info value to a nullable edited one.
 */
package com.renrofen

fun interface PlayInfoEditor<T> {
    fun editPlayInfo(playInfo: T?): T?
}
