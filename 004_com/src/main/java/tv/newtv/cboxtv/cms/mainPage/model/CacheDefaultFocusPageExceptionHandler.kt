/*
 * Coroutine exception handler that only prints the uncaught exception to standard output; it does
 * no recovery and informs no callback.
 */
package tv.newtv.cboxtv.cms.mainPage.model

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class CacheDefaultFocusPageExceptionHandler(key: CoroutineExceptionHandler.Key): AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        println("Caught $exception")
    }
}
