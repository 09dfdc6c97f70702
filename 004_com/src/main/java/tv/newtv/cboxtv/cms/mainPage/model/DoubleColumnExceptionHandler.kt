/*
 * Coroutine exception handler for the double-column block request: it prints and logs the failure,
 * then reports error code 2008 with the exception message to the callback.
 */
package tv.newtv.cboxtv.cms.mainPage.model

import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.log.TvLogHelper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class DoubleColumnExceptionHandler(key: CoroutineExceptionHandler.Key, val callback: ViewModelCallback<ModelResult<Page?>>?) : CoroutineExceptionHandler,
    AbstractCoroutineContextElement(key) {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        println("Caught $exception")
        exception.printStackTrace()
        TvLogHelper.error("MainPageViewModel", "getDoubleColumnBlockData: exception=$exception")
        // Only a ViewCallback is notified; a null or plain ViewModelCallback gets no onError call.
        if (callback is ViewCallback) {
            callback.onError("2008", exception.message)
        }
    }

}
