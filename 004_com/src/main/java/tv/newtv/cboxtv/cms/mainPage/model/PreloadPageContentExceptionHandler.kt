/*
 * Installs as a coroutine exception handler under the supplied key and only prints each uncaught
 * exception to standard output.
 */
package tv.newtv.cboxtv.cms.mainPage.model

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class PreloadPageContentExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {

    /**
     * Only prints; the failed coroutine is not retried or reported anywhere else.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        println("Caught $exception")
    }
}
