/*
 * Coroutine exception handler for the login-polling ticks started in splash that logs under the
 * view's TAG.
 */
package com.renrofen.plugin.details.views

import com.renrofen.log.TvLogHelper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class LoginSplashExceptionHandler(private val view: ADPOSWindowView) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    /**
     * Only logs, so the login timer keeps ticking after a failed fetch.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        TvLogHelper.error(view.TAG, "exception->$exception")
    }

}
