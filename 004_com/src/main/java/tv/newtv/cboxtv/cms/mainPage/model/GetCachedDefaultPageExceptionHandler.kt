/*
 * Coroutine exception handler whose only action is printing the exception to standard output;
 * nothing is logged through TvLogHelper or reported further.
 */
package tv.newtv.cboxtv.cms.mainPage.model

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class GetCachedDefaultPageExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        println("Caught $exception")
    }
}
