/*
 * Coroutine exception handler for smart-theme page loading that prints, stack-traces and logs each
 * exception, and may forward it to the view callback.
 */
package tv.newtv.cboxtv.cms.mainPage.model

import com.renrofen.log.TvLogHelper
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class SmartThemePageExceptionHandler(key: CoroutineExceptionHandler.Key, private val callback: ViewModelCallback<*>?, private val gereralPageSize: Int) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        println("Caught $exception")
        exception.printStackTrace()
        TvLogHelper.error("MainPageViewModel", "getSmartThemePageContent: exception=$exception")
        // Only report the error when no general page content has been loaded
        if (callback is ViewCallback<*> && gereralPageSize == 0) {
            callback.onError("2008", exception.message)
            callback.loadingComplete(true)
        }
    }
}
