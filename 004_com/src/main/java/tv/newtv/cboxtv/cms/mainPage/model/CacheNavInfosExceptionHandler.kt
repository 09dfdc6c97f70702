/*
 * Exception handler for coroutine contexts that prints any uncaught exception to standard output
 * and otherwise swallows it, with no logging or callback.
 */
package tv.newtv.cboxtv.cms.mainPage.model

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class CacheNavInfosExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        println("Caught $exception")
    }
}
