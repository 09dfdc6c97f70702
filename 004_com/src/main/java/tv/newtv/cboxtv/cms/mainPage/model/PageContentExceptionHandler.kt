/*
 * Handles an uncaught exception from page-content loading by printing and logging it. It then
 * starts a coroutine in the view model's uiScope that calls loadCacheFallback with the callback,
 * both ids (null becomes an empty string), the shared cache holder and the exception.
 */
package tv.newtv.cboxtv.cms.mainPage.model

import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.log.TvLogHelper
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class PageContentExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val model: MainPageViewModel,
    private val callback: ViewModelCallback<ModelResult<List<Page>>>?,
    private val contentId: String?,
    private val cachePageContent: Ref.ObjectRef<ModelResult<List<Page>>>,
    private val _contentId: String?
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        println("Caught $exception")
        TvLogHelper.error("MainPageViewModel", "getPageContent exception$exception")
        // The error is reported back to the callback on the UI scope
        model.uiScope.launch {
            loadCacheFallback(model, callback, contentId ?: "", cachePageContent, _contentId ?: "", exception)
        }
    }
}
