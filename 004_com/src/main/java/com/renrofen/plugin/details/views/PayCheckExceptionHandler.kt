/*
 * Coroutine exception handler for checkPay's pay-auth request that logs under the view's TAG.
 */
package com.renrofen.plugin.details.views

import com.renrofen.log.TvLogHelper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class PayCheckExceptionHandler(private val view: ADPOSWindowView) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    /**
     * Only logs, so a failed request neither signals login nor stops polling.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        TvLogHelper.error(view.TAG, "exception->$exception")
    }

}
