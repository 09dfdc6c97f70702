/*
 * Coroutine exception handler for locationLogin's QR-login coroutine that logs under the view's
 * TAG.
 */
package com.renrofen.plugin.details.views

import com.renrofen.log.TvLogHelper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class ViewExceptionHandler(private val view: ADPOSWindowView) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    /**
     * Passes the throwable itself to the logger rather than its string form.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        TvLogHelper.error(view.TAG, "exception", exception)
    }

}
