/*
 * Coroutine context element that catches uncaught exceptions and hands the caller's callback an
 * unknown-error result made from the exception message.
 */
package com.renrofen.uc.service.impl.base

import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.service.common.UCUtils
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class DeleteExceptionHandler(key: CoroutineContext.Key<*>, private val callback: UCCallback) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // A null message is passed on unchanged.
        callback.onFailed(UCUtils.createUnknownErrorResult(exception.message))
    }
}
