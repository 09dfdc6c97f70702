/*
 * Loads AI smart theme flow pages. The request URL is built from the theme URL, content id and
 * offset and fetched on the IO dispatcher. Each theme is stamped with the response's tracking ids
 * and converted to a Page. loadSmartThemePage drives the view callbacks, while fetchSmartThemePage
 * returns the converted result to its caller.
 */
package tv.newtv.cboxtv.cms.mainPage.model

import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 智能主题页面: 请求 getSmartThemePageSync, 转换为 Page 后回调 onSmartThemePageResult. */
suspend fun loadSmartThemePage(
    model: MainPageViewModel,
    callback: ViewModelCallback<ModelResult<List<Page>>>?,
    offset: Int,
    gereralPageSize: Int,
    themePageUrl: String,
    _contentId: String
) {
    var isError = false
    if (callback != null && callback is ViewCallback) {
        // Loading UI and errors appear only for the first request, at offset 0 with no general
        // pages; later pages load silently, so a failure at offset 20 reports nothing.
        if (gereralPageSize == 0 && offset == 0) {
            callback.startLoading()
        }
    }

    val result =
        withContext(Dispatchers.IO) {
            val url = model.translateAiThemeFlowPageUrl(
                themePageUrl,
                _contentId,
                offset
            )
            CmsRequests.getSmartThemePageSync(url)
        }

    // A cancelled view model job returns before any callback, so loadingComplete is skipped too.
    if (model.viewModelJob.isCancelled) {
        return
    }

    if (result?.isOk() == true) {
        val pages = mutableListOf<Page>()
        for (smartThemePage in result.data ?: emptyList()) {
            smartThemePage.logId = result.logId
            smartThemePage.expId = result.expId
            smartThemePage.strategyId = result.strategyId
            smartThemePage.sceneType = result.sceneType

            pages.add(smartThemePage.switchToPage())
        }
        val r = ModelResult<List<Page>>().apply {
            data = pages
            errorCode = result.errorCode
            errorMessage = result.errorMessage
        }
        callback?.onSmartThemePageResult(r)
    } else {
        if (offset == 0 && gereralPageSize == 0) {
            isError = true
            callback?.onError(result?.errorCode, result?.errorMessage)
        }
    }
    // This is sent for every finished request, including silent paging ones, with isError true
    // only for a failed first request.
    if (callback != null && callback is ViewCallback) {
        callback.loadingComplete(isError = isError)
    }
}

/**
 * Fetches a smart theme flow page and turns each theme into a Page block, the response's tracking
 * fields carried onto each theme and the error fields onto the result.
 */
internal suspend fun fetchSmartThemePage(url: String): ModelResult<List<Page>>? {
    // No isOk check is made here, so a failed response still returns a non-null result with its
    // error fields copied and an empty page list when data is null.
    val result = CmsRequests.getSmartThemePageSync(url)
    val pages = mutableListOf<Page>()
    for (smartThemePage in result.data ?: emptyList()) {
        smartThemePage.logId = result.logId
        smartThemePage.expId = result.expId
        smartThemePage.strategyId = result.strategyId
        smartThemePage.sceneType = result.sceneType
        pages.add(smartThemePage.switchToPage())
    }
    return ModelResult<List<Page>>().apply {
        data = pages
        errorCode = result.errorCode
        errorMessage = result.errorMessage
    }
}
