/*
 * Handles a failed page load for view callbacks by rechecking the shared cache holder, and reports
 * error 2008 only when no cached page exists to show.
 */
package tv.newtv.cboxtv.cms.mainPage.model

import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import tv.newtv.cboxtv.cms.mainPage.PageResultCache

/** 页面加载异常时的缓存兜底: 默认焦点页等待后读取缓存, 仍无缓存则回调错误. */
internal suspend fun loadCacheFallback(
    model: MainPageViewModel,
    callback: ViewModelCallback<ModelResult<List<Page>>>?,
    contentId: String,
    cachePageContent: Ref.ObjectRef<ModelResult<List<Page>>>,
    _contentId: String,
    exception: Throwable
) {
    if (callback is ViewCallback) {
        if (contentId == model.defaultFocusPageId) {
            // Only the default focus page rereads the cache, after a 3000 ms wait; other pages
            // keep whatever the caller put in the holder.
            delay(3000)
            cachePageContent.element = PageResultCache.cache.get(_contentId)
        }
        if (cachePageContent.element == null) {
            callback.onError("2008", exception.message)
            callback.loadingComplete(isError = true)
        }
    }
}
