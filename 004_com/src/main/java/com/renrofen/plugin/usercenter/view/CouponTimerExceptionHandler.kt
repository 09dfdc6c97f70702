/*
 * Coroutine exception handler for the coupon countdown. It only logs the exception at debug level
 * under a fixed tag and does nothing else.
 */
package com.renrofen.plugin.usercenter.view

import com.renrofen.log.TvLogHelper
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class CouponTimerExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    /**
     * Only logs; it does not rethrow or cancel any timer.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        TvLogHelper.debug("liuming", "exception->$exception")
    }
}
