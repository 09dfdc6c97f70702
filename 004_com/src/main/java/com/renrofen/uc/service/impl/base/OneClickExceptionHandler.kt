/*
 * Reports any uncaught coroutine exception to the given UCCallback as an unknown-error failure
 * built from the exception's message.
 */
package com.renrofen.uc.service.impl.base

import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.service.common.UCUtils
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class OneClickExceptionHandler constructor(key: CoroutineContext.Key<*>, private val callback:UCCallback) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The message can be null and is passed on as is.
        callback.onFailed(UCUtils.createUnknownErrorResult(exception.message))
    }
}
