/*
 * Coroutine exception handler that records any uncaught coroutine exception as an error log entry
 * under a fixed tag.
 */
package com.renrofen.plugin.usercenter.view

import com.renrofen.log.TvLogHelper
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Takes the handler key, so the context treats it as the exception handler.
 */
class LoginLogExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        TvLogHelper.error("liuming", "exception->$exception")
    }
}
