/*
 * Coroutine exception handler for checkSplash's pay-polling ticks that logs the exception under
 * the view's TAG.
 */
package com.renrofen.plugin.details.views

import com.renrofen.log.TvLogHelper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class CheckSplashExceptionHandler(private val view: ADPOSWindowView) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    /**
     * Only logs the text. The pay timer is not cancelled here.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        TvLogHelper.error(view.TAG, "exception->$exception")
    }

}
