/*
 * Loads a main page from the server on the IO dispatcher and reconciles it with the cached result
 * in the shared Ref holder. With nothing cached, the server result or its error goes straight to
 * the callback. With a cache, a changed md5 replaces the shown page only when the refresh switch
 * is "1", the nav has focus and the cached layout is not immersive. Successful results are then
 * written to the cache, and pageJob is cleared on both the cancelled and normal paths.
 */
package tv.newtv.cboxtv.cms.mainPage.model

import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.log.Logger2.TvLogHelper
import com.renrofen.utils.JsonUtil
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import tv.newtv.cboxtv.cms.mainPage.PageResultCache
import tv.newtv.cboxtv.cms.mainPage.menu.MainNavManager

/** 首页页面内容加载: 无缓存时回调服务端结果, 有缓存且 md5 变化时按开关刷新, 成功结果写入缓存. */
internal suspend fun loadPageContent(
    model: MainPageViewModel,
    callback: ViewModelCallback<ModelResult<List<Page>>>?,
    cachePageContent: Ref.ObjectRef<ModelResult<List<Page>>>,
    contentId: String,
    _contentId: String
) {
    var isError = false
    var loadingStarted = false
    if (callback != null && callback is ViewCallback) {
        // The spinner is shown only when nothing cached is already on screen, and loadingStarted
        // records this so the matching loadingComplete can be sent later.
        if (cachePageContent.element == null) {
            callback.startLoading()
            loadingStarted = true
        }
    }
    delay(300L)
    val result = withContext(Dispatchers.IO) {
        fetchPageSync(_contentId)
    }

    // A cancelled view model job skips every callback and cache write, and only pageJob is
    // cleared.
    if (model.viewModelJob.isCancelled) {
        TvLogHelper.error("MainPageViewModel", "getPageContent: $contentId  job is cancelled")
        model.pageJob = null
    } else {
        if (contentId == model.defaultFocusPageId) {
            // For the default focus page the holder is refreshed here, so the branch below judges
            // against the latest cached entry for _contentId rather than the caller's value.
            cachePageContent.element = PageResultCache.cache.get(_contentId)
        }
        when {
            cachePageContent.element == null -> {
                if (result?.isOk() == true) {
                    val r =
                        model.parserPageAndProgram(result, callback, "server")
                    callback?.onPageResult(r ?: result, "server")
                } else {
                    isError = true
                    callback?.onError(result?.errorCode, result?.errorMessage)
                }
                if (callback != null && callback is ViewCallback) {
                    callback.loadingComplete(isError = isError)
                }
            }
            result?.isOk() == true -> {
                val config = BootGuide.getBaseUrl("PAGE_REFRESH_SWITCH")
                TvLogHelper.info(
                    "MainPageViewModel",
                    "cachePageContent.md5 ${cachePageContent.element?.md5} result.md5 " +
                            "${result.md5} PAGE_REFRESH_SWITCH $config " +
                            "hasFocus ${MainNavManager.getInstance().navHasFocus()}"
                )
                //最新内容开关为开时沉浸式时不用切换界面
                if ("1" == config &&
                    cachePageContent.element?.md5 != result.md5 &&
                    MainNavManager.getInstance().navHasFocus() &&
                    !model.isImmersiveLayout(cachePageContent.element)
                ) {
                    val r =
                        model.parserPageAndProgram(result, callback, "cache_change")
                    callback?.onPageResult(r ?: result, "cache_change")
                }
            }
        }

        // This covers loading that began with an empty holder which the default-page cache read
        // then filled. When the holder stayed null, the no-cache branch has already sent
        // loadingComplete.
        if (loadingStarted && cachePageContent.element != null && callback is ViewCallback) {
            callback.loadingComplete(isError = isError)
        }

        if (result?.isOk() == true) {
            val data = JsonUtil.toJson(result)
            PageResultCache.cache.put(_contentId, result)
            if (contentId == model.defaultFocusPageId) {
                cacheDefaultFocusPage(data)
            }
        }
        model.pageJob = null
    }
}
