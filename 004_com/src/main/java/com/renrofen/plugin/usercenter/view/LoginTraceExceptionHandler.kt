/*
 * Coroutine exception handler for the point-check flow. It logs each uncaught exception at error
 * level under the pointCheck tag and also prints its stack trace.
 */
package com.renrofen.plugin.usercenter.view

import com.renrofen.log.TvLogHelper
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class LoginTraceExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        TvLogHelper.error("pointCheck", "exception->$exception")
        exception.printStackTrace()
    }
}
