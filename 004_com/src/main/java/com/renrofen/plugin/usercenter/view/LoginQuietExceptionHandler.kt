/*
 * Coroutine exception handler that only logs uncaught coroutine exceptions at error level under a
 * fixed tag.
 */
package com.renrofen.plugin.usercenter.view

import com.renrofen.log.TvLogHelper
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The key passed in makes the coroutine context use it as its exception handler.
 */
class LoginQuietExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        TvLogHelper.error("liuming", "exception->$exception")
    }
}
