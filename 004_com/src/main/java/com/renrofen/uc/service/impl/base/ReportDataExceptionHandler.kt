/*
 * Coroutine exception handler for data reporting: an uncaught throwable becomes an unknown-error
 * result built from its message, which may be null, and is passed to callback.onFailed. The caller
 * supplies the context key.
 */
package com.renrofen.uc.service.impl.base

import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.service.common.UCUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class ReportDataExceptionHandler(
    key: CoroutineContext.Key<*>,
    private val callback: UCCallback) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        callback.onFailed(
            UCUtils.createUnknownErrorResult(exception.message))
    }
}
