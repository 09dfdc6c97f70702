/*
 * Acts as a coroutine exception handler that passes each uncaught coroutine exception to the
 * logger and does nothing else.
 */
package com.renrofen.usercenter

import com.renrofen.log.TvLogHelper as Logger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The context finds the handler by the given key, so callers pass CoroutineExceptionHandler.Key.
 */
class CoroutineErrorHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Logger.e("UserCenterService", "exception", exception)
    }
}
