/*
 * Logs any uncaught coroutine exception under the "Program" tag and does nothing else. Callers
 * pass the CoroutineExceptionHandler key, so the coroutine context treats this element as its
 * handler.
 */
package com.renrofen.plugin.details.presenter

import com.renrofen.log.Logger2.TvLogHelper
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class LoggingExceptionHandler(key: CoroutineExceptionHandler.Key) :  AbstractCoroutineContextElement(key),CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        TvLogHelper.error("Program", "exception->$exception")
    }
}
