/*
 * Receives error reports with an optional throwable, and plain debug messages.
 */
package com.renrofen.user

interface LogSink {
    fun logError(tag: String, e: Throwable?)
    fun logDebug(tag: String)
}
