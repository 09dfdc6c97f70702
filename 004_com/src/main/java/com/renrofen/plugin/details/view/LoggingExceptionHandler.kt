/*
 * Coroutine exception handler that only writes the failure to the log under the
 * DetailsHeadRightView tag, with no change to the UI.
 */
package com.renrofen.plugin.details.view

import com.renrofen.log.TvLogHelper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * 日志输出异常信息
 */
class LoggingExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    /**
     * The coroutine context argument is not used.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        TvLogHelper.error("DetailsHeadRightView", "exception", exception)
    }
}
