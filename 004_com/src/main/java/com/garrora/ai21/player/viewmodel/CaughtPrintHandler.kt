/*
 * Handles uncaught coroutine exceptions by printing "Caught" with the exception's string form; the
 * key parameter can only be CoroutineExceptionHandler.Key, the handler key.
 */
package com.garrora.ai21.player.viewmodel

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class CaughtPrintHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        println("Caught $exception")
    }
}
