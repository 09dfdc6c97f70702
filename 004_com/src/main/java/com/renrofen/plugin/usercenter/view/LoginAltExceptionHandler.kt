/*
 * Coroutine exception handler that logs any uncaught exception from its coroutine at error level
 * under a fixed tag.
 */
package com.renrofen.plugin.usercenter.view

import com.renrofen.log.TvLogHelper
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Built with the library key, so the coroutine context finds it as the exception handler.
 */
class LoginAltExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        TvLogHelper.error("liuming", "exception->$exception")
    }
}
