/*
 * Coroutine exception handler for strategy page loading that prints and logs an uncaught exception
 * and reports it to the optional callback as error 2008.
 */
package tv.newtv.cboxtv.cms.mainPage.model

import com.renrofen.log.TvLogHelper
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/** getStrategyPageContent 的协程异常处理: 打印并记录异常后回调 onError. */
class StrategyExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val callback: ViewModelCallback<*>?
) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    /**
     * The context is ignored, and with a null callback the exception is only printed and logged.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        println("Caught $exception")
        TvLogHelper.error("MainPageViewModel", "getStrategyPageContent exception:$exception")
        callback?.onError("2008", exception.message)
    }
}
