/*
 * Logs any uncaught coroutine exception through TvLogHelper, with its message and stack, under the
 * same tag the half-screen cashier uses; the cashier attaches it to its countdown coroutines.
 */
package com.renrofen.plugin.usercenter.cashier

import com.renrofen.log.TvLogHelper

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class CoroutineErrorLogger(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        TvLogHelper.exception("HalfScreenPriceListLayo", "exception->${exception.message}", exception)
    }
}
