/*
 * Loads CMS page content and several feed-style blocks for a TV home page, running each blocking
 * network request on the IO dispatcher inside coroutines launched on the main thread and reporting
 * back through a ViewModelCallback. The public entry points build a request URL from a base
 * address plus channel, version, user, device and region parameters, fetch the result, reshape the
 * returned items into Page objects, and pass them to the matching callback method. When the
 * callback is also a ViewCallback, it can also receive startLoading, loadingComplete and error
 * code 2008 for exceptions thrown inside a request. All coroutines share one SupervisorJob, which
 * onCleared cancels. Each request checks that job after the fetch and drops its result if the job
 * was cancelled.
 */
package tv.newtv.cboxtv.cms.mainPage.model

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.DoubleColumnFilter
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.SensorDoubleData
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.model.CityCodeManager
import com.renrofen.utils.SystemUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PageViewModel : ViewModel() {

    companion object {
        private const val TAG = "PageViewModel"
    }

    /**
     * Parent of every coroutine started here. Because it is a SupervisorJob, a failure in one
     * request does not cancel the others, and cancelling it in onCleared stops them all.
     */
    private val viewModelJob = SupervisorJob()
    /**
     * Launches run on the main thread so callbacks reach the UI directly; only the Cms requests
     * switch to Dispatchers.IO.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main + viewModelJob)


    /**
     * 请求分页数据
     * @param contentId 页面ID
     * @param callback 异步请求Page时回调
     */
    fun getPageContent(contentId: String?, callback: ViewModelCallback<ModelResult<List<Page>>>? = null) {
        // A null contentId skips the request entirely, and no callback method is called.
        contentId?.apply {
            // Runs only for exceptions thrown inside the launched coroutine. A plain
            // ViewModelCallback gets no notice of them, while a ViewCallback gets code 2008 and
            // then loadingComplete(true).
            val handler = CoroutineExceptionHandler { _, exception ->
                println("Caught $exception")
                if (callback is ViewCallback<*>) {
                    callback.onError("2008", exception.message)
                    callback.loadingComplete(true)
                }
            }
            uiScope.launch(handler) {
                if (callback is ViewCallback<*>) {
                    callback.startLoading()
                }
                // The blocking request runs on IO, and the coroutine resumes on the main thread
                // before any callback is made.
                val result = withContext(Dispatchers.IO) {
                    CmsRequests.getPageSync(contentId)
                }
                // If the ViewModel was cleared while the request ran, the result is discarded and
                // no callback is made.
                if (viewModelJob.isCancelled) {
                    return@launch
                }
                // hasError becomes 1 only on a null or not-ok result, and that flag is what
                // loadingComplete reports.
                var hasError = 0
                if (result != null && result.isOk) {
                    callback?.onPageResult(result, "server")
                } else {
                    callback?.onError(result?.errorCode, result?.errorMessage)
                    hasError = 1
                }
                if (callback is ViewCallback<*>) {
                    callback.loadingComplete(hasError == 1)
                }
            }
        }
    }

    /**
     * 请求竖版页面数据
     * @param contentId 页面ID，为NULL时不请求
     * @param callback 异步请求Page时回调
     */
    fun getPagePortraitContent(contentId: String?, callback: ViewModelCallback<ModelResult<List<Page>>>? = null) {
        // Follows the same flow as getPageContent: a null id skips the request, then an IO fetch,
        // a cancellation check, onPageResult or onError, and finally loadingComplete.
        contentId?.apply {
            val handler = CoroutineExceptionHandler { _, exception ->
                println("Caught $exception")
                if (callback is ViewCallback<*>) {
                    callback.onError("2008", exception.message)
                    callback.loadingComplete(true)
                }
            }
            uiScope.launch(handler) {
                if (callback is ViewCallback<*>) {
                    callback.startLoading()
                }
                val result = withContext(Dispatchers.IO) {
                    // The request is built from a fixed id string and null, so the value of
                    // contentId does not reach it; contentId only decides whether the request
                    // runs.
                    CmsRequests.getPortraitPageSync("EXIT_CONTENTID_POINT", null)
                }
                if (viewModelJob.isCancelled) {
                    return@launch
                }
                var hasError = 0
                if (result != null && result.isOk) {
                    callback?.onPageResult(result, "server")
                } else {
                    callback?.onError(result?.errorCode, result?.errorMessage)
                    hasError = 1
                }
                if (callback is ViewCallback<*>) {
                    callback.loadingComplete(hasError == 1)
                }
            }
        }
    }

    /**
     * 解析blockType为8、isAI为13且layoutCode为281或282的区块
     * 将节目按组拆分，每组第一个节目有dataUrl时请求信息流数据
     */
    fun parserPageAndProgram(
            result: ModelResult<List<Page>>,
            callback: ViewModelCallback<ModelResult<List<Page>>>?,
            source: String): ModelResult<List<Page>>? {
        try {
            var curPage = ArrayList<Page>()

            // Null or empty data is returned as is, with no feed requests.
            if (result.data.isNullOrEmpty()){
                return result
            }
            // Only pages with blockType 8, isAI 13 and layout 281 or 282 trigger feed requests.
            // The result is returned unchanged, and the feed data arrives later through
            // onFeedColumnResult.
            result.data?.forEach { page ->
                if (page.blockType =="8"&&page.isAI=="13"&&(page.layoutCode == "layout_281" ||page.layoutCode == "layout_282")){
                    //特殊处理 将一个对象 分割解析
                    page.programs?.chunked(if (page.layoutCode == "layout_281") {
                        3
                    } else {
                        4
                    })?.forEach {
                        // A feed request is made for each group whose first program has a
                        // non-empty dataUrl. For example, seven programs in layout_281 split into
                        // groups of 3, 3 and 1, giving up to three requests, each at offset 0 and
                        // tagged with the same page.
                        if (it.getOrNull(0)?.dataUrl?.length ?:0 > 0){
                            getFeedDataPage(it.getOrNull(0)?.dataUrl,callback,size = 20,source = source,page = page)
                        }
                    }
                }
            }
            return result
        } catch (e: Exception) {
            // An exception while scanning is logged, and the original result is still returned
            // below.
            TvLogHelper.error(TAG, "parserPageAndProgram e = ${e.message}")

        }
        return result
    }

    /**
     * 请求AI横版数据
     * @param contentId 请求数据内容ID，为NULL时不请求
     * @param themePageUrl 基础地址
     * @param callback 获取数据回调
     */
    fun getSmartThemePageContent(contentId: String?,
                                 themePageUrl: String?,
                                 callback: ViewModelCallback<ModelResult<List<Page>>>? = null,
                                 offset: Int = 0,
                                 gereralPageSize: Int) {
        // A null contentId skips the request.
        contentId?.apply {
            val handler = CoroutineExceptionHandler { _, exception ->
                println("Caught $exception")
                exception.printStackTrace()
                TvLogHelper.error(TAG, "getSmartThemePageContent: exception=$exception")
                if (callback is ViewCallback<*>)
                    // Exceptions are reported to the view only when gereralPageSize is 0, whatever
                    // the offset.
                    if (gereralPageSize == 0) {
                        callback.onError("2008", exception.message)
                        callback.loadingComplete(true)
                    }
            }
            uiScope.launch(handler) {
                if (callback is ViewCallback<*>) {
                    //if 表示从主页进入，else表示加载更多
                    if (gereralPageSize == 0 && offset == 0) {
                        // startLoading is shown only when both gereralPageSize and offset are 0,
                        // so paging requests load without a loading indicator.
                        callback.startLoading()
                    }
                }
                val result = withContext(Dispatchers.IO) {
                    // URL assembly also runs on the IO thread because it reads user id, version
                    // and region values. An empty themePageUrl yields an empty URL string.
                    val smartThemeUrl = translateAiThemeFlowPageUrl(themePageUrl, contentId, offset)
                    CmsRequests.getSmartThemePageSync(smartThemeUrl)
                }
                if (viewModelJob.isCancelled) {
                    return@launch
                }
                var hasError = false
                if (result != null && result.isOk) {
                    val pageList = ArrayList<Page>()
                    // Each item receives the response-level logId, expId, strategyId and sceneType
                    // before conversion, so every resulting Page carries them.
                    result.data?.forEach {
                        it.logId = result.logId
                        it.expId = result.expId
                        it.strategyId = result.strategyId
                        it.sceneType = result.sceneType
                        pageList.add(it.switchToPage())
                    }
                    // The new wrapper holds the converted pages plus the original error code and
                    // message; the tracking ids live on the pages, not on this wrapper.
                    var respondData = ModelResult<List<Page>>().apply {
                        data = pageList
                        errorCode = result.errorCode
                        errorMessage = result.errorMessage
                    }
                    callback?.onSmartThemePageResult(respondData)

                } else {
                    // A failure on a paging request or a non-first load is not reported: there is
                    // no onError call, and loadingComplete still reports false.
                    if (offset == 0 && gereralPageSize == 0) {
                        callback?.onError(result?.errorCode, result?.errorMessage)
                        hasError = true
                    }
                }
                if (callback is ViewCallback<*>) {
                    callback.loadingComplete(hasError)
                }
            }
        }
    }

    /**
     * 请求双列信息流数据
     * @param doubleColumnFlowPageUrl 数据地址
     * @param callback 获取数据回调
     */
    fun getDoubleColumnBlockData(contentId: String? = "",
                                 doubleColumnFlowPageUrl: String?,
                                 callback: ViewModelCallback<ModelResult<List<Page>>>? = null,
                                 filter: DoubleColumnFilter?,
                                 offset: Int = 0,
                                 gereralPageSize: Int) {
        // In memory-limited mode the block is reported as empty by passing null, and no request is
        // made.
        if (SystemUtils.isMemoryLimitedMode()) {
            callback?.onDoubleColumnResult(null)
            return
        }
        // Here offset is a page index; translateDoubleFlowPageUrl multiplies it by
        // Constant.DOUBLE_SIZE.
        val url = translateDoubleFlowPageUrl(contentId, doubleColumnFlowPageUrl, filter, offset)
        requestDoubleColumnBlockDataByUrl(url, callback, offset, gereralPageSize)
    }

    /**
     * 组合并请求双列信息流数据
     * @param url 数据地址
     * @param callback 获取数据回调
     */
    fun requestDoubleColumnBlockDataByUrl(url: String,
                                          callback: ViewModelCallback<ModelResult<List<Page>>>?,
                                          offset: Int = 0,
                                          gereralPageSize: Int) {
        // These checks repeat here so that callers passing a prebuilt URL are stopped as well. A
        // disabled double-column config gives the same null result.
        if (SystemUtils.isMemoryLimitedMode()
                || !SystemConfig.lazyInstance.isDoubleColumnEnabled()) {
            callback?.onDoubleColumnResult(null)
            return
        }
        // This handler reports errors but never calls loadingComplete, unlike the success and
        // failure paths below.
        val handler = CoroutineExceptionHandler { _, exception ->
            println("Caught $exception")
            exception.printStackTrace()
            TvLogHelper.error(TAG, "getDoubleColumnBlockData: exception=$exception")
            if (callback is ViewCallback<*>)
                callback.onError("2008", exception.message)
        }
        uiScope.launch(handler) {
            val result = withContext(Dispatchers.IO) {
                CmsRequests.getDoubleColumnData(url)
            }
            if (viewModelJob.isCancelled) {
                return@launch
            }
            // hasError starts true and is cleared on success or on a failed paging request. As a
            // result, loadingComplete(true) is sent only when the first load fails.
            var hasError = true
            if (result != null && result.isOk) {
                var i = 0
                val pageList = ArrayList<Page>()
                var doubleItemPage: Array<SensorDoubleData.SensorDoubleDataItem?>? = null
                // Items are paired into two-slot arrays: an even index opens a new array, and an
                // odd index fills slot 1 and emits a Page. With an odd count, the last item stands
                // alone with slot 1 null; for example, five items give pages (0,1), (2,3) and
                // (4,null).
                result.data?.forEach {
                    if (i % 2 == 0) {
                        doubleItemPage = arrayOfNulls(2)
                        doubleItemPage?.set(0, it)
                        // This emits the final unpaired item, which otherwise would never reach
                        // addNewPage.
                        if (result.data?.size != null && i == result.data!!.size - 1) {
                            TvLogHelper.debug(TAG, "size == ${result.data?.size}")
                            addNewPage(result, doubleItemPage, pageList)
                        }
                    } else {
                        doubleItemPage?.set(1, it)
                        addNewPage(result, doubleItemPage, pageList)
                    }

                    i++
                }
                // Tracking ids are copied onto the wrapper here, unlike the smart theme result.
                var respondData = ModelResult<List<Page>>().apply {
                    data = pageList
                    errorCode = result.errorCode
                    errorMessage = result.errorMessage
                    logId = result.logId
                    expId = result.expId
                    strategyId = result.strategyId
                }
                callback?.onDoubleColumnResult(respondData)
                hasError = false
            } else {
                if (offset == 0 && gereralPageSize == 0) {
                    callback?.onError(result?.errorCode, result?.errorMessage)
                } else {
                    hasError = false
                }
            }
            if (callback is ViewCallback<*>) {
                callback.loadingComplete(hasError)
            }
        }
    }

    /**
     * 添加新的页面对象到集合中
     */
    private fun addNewPage(result: ModelResult<MutableList<SensorDoubleData.SensorDoubleDataItem>>,
                           doubleItemPage: Array<SensorDoubleData.SensorDoubleDataItem?>?,
                           pageList: MutableList<Page>) {
        // Hands the whole response and the pair to switchToPage; the pair's second slot may be
        // null.
        val page = SensorDoubleData.SensorDoubleDataItem.switchToPage(result, doubleItemPage)
        pageList.add(page)
    }

    /**
     * 组装AI横版数据
     * @param ai_gview_theme_url 基础地址
     * @param contentId 页面ID
     * @param offSet 提取数据的位移量
     */
    private fun translateAiThemeFlowPageUrl(ai_gview_theme_url: String?,
                                            contentId: String?,
                                            offSet: Int)
            : String {
        // A null or empty base address returns an empty string, which is then sent to the request
        // as is.
        if (ai_gview_theme_url.isNullOrEmpty()) {
            return ""
        }
        // Each parameter is appended with a leading &, so the base address is expected to already
        // carry a query part. The offset is sent as given, not multiplied as in the double-column
        // URL.
        var url = StringBuilder(ai_gview_theme_url)
                .append("&channelCode=")
                .append(Libs.get().channelId)
                .append("&version=")
                .append(SystemUtils.getVersionName(Libs.get().context))
                .append("&userid=")
                .append(StorageManager.getEditor().getUserId())
                .append("&uuid=")
                .append(Constant.UUID)
                .append("&versionCode=")
                .append(SystemUtils.getVersionCode(Libs.get().context))
                .append("&provinceCode=")
                .append(CityCodeManager.getProvinceCode2())
                .append("&cityCode=")
                .append(CityCodeManager.getCityCode2())
                .append("&pageId=")
                .append(contentId)
                .append("&offset=")
                .append(offSet)
                .append("&themeSize=")
                .append(Constant.themeSize)
        val aiThemeFlowPageUrl = url.toString()
        TvLogHelper.debug(TAG, "AiThemeFlowPageUrl is: $aiThemeFlowPageUrl")
        return aiThemeFlowPageUrl
    }

    /**
     * 组装双列信息流所需URL
     * @param contentId 内容ID，为空时按热门排序字段请求
     * @param filter 过滤类型，为NULL时视频类型和内容类型为空
     * @param offSet 提取数据的位移量
     */
    private fun translateDoubleFlowPageUrl(contentId: String?,
                                           doubleColumnFlowPageUrl: String?,
                                           filter: DoubleColumnFilter?,
                                           offSet: Int)
            : String {
        // A null or empty base address returns an empty string.
        if (doubleColumnFlowPageUrl.isNullOrEmpty()) {
            return ""
        }
        // StringBuilder appends a null contentId as the text null, while the default empty string
        // leaves the value blank.
        var url = StringBuilder(doubleColumnFlowPageUrl)
                .append("&contentId=")
                .append(contentId)
                .append("&channelCode=")
                .append(Libs.get().channelId)
                .append("&version=")
                .append(SystemUtils.getVersionName(Libs.get().context))
                .append("&appkey=")
                .append(Libs.get().appKey)
                .append("&uuid=")
                .append(Constant.UUID)
                .append("&userid=")
                .append(StorageManager.getEditor().getUserId())
                .append("&versionCode=")
                .append(SystemUtils.getVersionCode(Libs.get().context))
                .append("&provinceCode=")
                .append(CityCodeManager.getProvinceCode2())
                .append("&cityCode=")
                .append(CityCodeManager.getCityCode2())
        // videoType is skipped when the base address already contains that text anywhere, so it is
        // not sent twice. A null filter sends empty videoType and contentType values.
        if (!doubleColumnFlowPageUrl.contains("videoType")) {
            url.append("&videoType=")
                    .append(filter?.videoType ?: "")
        }

        // contentType, field, offset and size are appended unconditionally. The offset is the page
        // index times Constant.DOUBLE_SIZE, so index 2 starts at item 2 × DOUBLE_SIZE.
        url.append("&contentType=")
                .append(filter?.contentType ?: "")
                .append("&field=")
                .append(when {
                    // An empty or null contentId requests sorting by content_popular_search;
                    // otherwise field is left empty.
                    TextUtils.isEmpty(contentId) -> "content_popular_search"
                    else -> ""
                })
                .append("&offset=")
                .append(offSet * Constant.DOUBLE_SIZE)
                .append("&size=")
                .append(Constant.DOUBLE_SIZE)
        val doubleFlowPageUrl = url.toString()
        TvLogHelper.debug(TAG, "translateDoubleFlowPageUrl is: $doubleFlowPageUrl")
        return  doubleFlowPageUrl
    }

    //URL 组装成网络请求地址
    private fun translateFeedDataUrl(feed_gview_theme_url: String?,offSet: Int, themeSize: Int, layoutCode: String?):String{
        // A null or empty base address returns an empty string.
        if (feed_gview_theme_url.isNullOrEmpty()) {
            return ""
        }
        // Paging depends on the layout: layout_281 uses Constant.DOUBLE_SIZE per page and any
        // other layout uses 40. For example, offSet 2 on layout_282 gives offset 80 and size 40.
        // The content pool id is fixed.
        return StringBuilder(feed_gview_theme_url)
                .append("&channelCode=")
                .append(Libs.get().channelId)
                .append("&version=")
                .append(SystemUtils.getVersionName(Libs.get().context))
                .append("&appkey=")
                .append(Libs.get().appKey)
                .append("&uuid=")
                .append(Constant.UUID)
                .append("&userid=")
                .append(StorageManager.getEditor().getUserId())
                .append("&versionCode=")
                .append(SystemUtils.getVersionCode(Libs.get().context))
                .append("&provinceCode=")
                .append(CityCodeManager.getProvinceCode2())
                .append("&cityCode=")
                .append(CityCodeManager.getCityCode2())
                .append("&offset=")
                .append(if(layoutCode == "layout_281") offSet * Constant.DOUBLE_SIZE else offSet*40)
                .append("&size=")
                .append(if(layoutCode == "layout_281") Constant.DOUBLE_SIZE else 40)
                .append("&contentPoolId=")
                .append("all_content_pool_id")
                .toString()
                .apply {
               TvLogHelper.debug(TAG,"translateDoubleFlowPageUrl is: $this")
                }
    }

    /**
     * Feed variant: converts a group of 3 or 4 items into one Page, passing along the layout code
     * and the block page the request came from.
     */
    private fun addNewPage(result: ModelResult<MutableList<SensorDoubleData.SensorDoubleDataItem>>,
                                     doubleItemPage: List<SensorDoubleData.SensorDoubleDataItem>,
                                     pageList: MutableList<Page>,layoutCode: String?,page:Page?) {
        val newPage = SensorDoubleData.SensorDoubleDataItem.switchToPage(result, doubleItemPage,layoutCode,page)
        pageList.add(newPage)
    }
    /**
     * @param dataUrl 后台组装数据给出的URL
     * @param offset 提取数据的位移量
     */
   fun getFeedDataPage(dataUrl:String?,callback: ViewModelCallback<ModelResult<List<Page>>>? = null,
                          offset: Int = 0, size: Int,source : String,page: Page? = null):List<Page>{
       // offset only shapes the URL here; it is not forwarded to requestFeedDataUrl.
       val tmpDateUrl:String = translateFeedDataUrl(dataUrl,offset,size,page?.layoutCode)
       // Returns at once with an empty list that is filled later on the main thread if the request
       // succeeds; the filled data is delivered through onFeedColumnResult.
       return requestFeedDataUrl(tmpDateUrl,callback,source = source,layoutCode = page?.layoutCode,dataUrl = dataUrl,page = page)
    }

    /**
     * Starts the feed request and returns the list it will fill. The same list is also the data of
     * the result passed to onFeedColumnResult.
     */
    private fun requestFeedDataUrl(url: String,
                                   callback: ViewModelCallback<ModelResult<List<Page>>>?,
                                   offset: Int = 0,
                                   size: Int = 0,source : String,
                                   layoutCode : String?,
                                   dataUrl : String?,page:Page?):List<Page> {
        val pageList = ArrayList<Page>()
        TvLogHelper.debug(TAG, "requestFeedDataUrl url = $url")
        // Exceptions reach the view as code 2008 only for a ViewCallback, and no
        // onFeedColumnResult call is made.
        val handler = CoroutineExceptionHandler { _, exception ->
            println("Caught $exception")
            exception.printStackTrace()
            TvLogHelper.error(TAG, "requestFeedDataUrl: exception=$exception")
            if (callback is ViewCallback<*>)
                callback.onError("2008", exception.message)
        }
        uiScope.launch(handler) {
            val result = withContext(Dispatchers.IO) {
                CmsRequests.getMultiFeedColumnData(url)
            }
            if (viewModelJob.isCancelled) { return@launch }
            if (result != null && result.isOk) {
                val mPage = ArrayList<Page>()
                // Items are grouped as in parserPageAndProgram: 3 per Page for layout_281 and 4
                // otherwise. For example, 10 items on layout_282 give groups of 4, 4 and 2.
                result.data?.chunked(if (layoutCode == "layout_281") {
                    3
                } else {
                    4
                })?.forEach {
                    addNewPage(result, it, mPage,layoutCode,page)
                }
                var respondData = ModelResult<List<Page>>().apply {
                    // data refers to pageList itself, which is still empty at this point. It is
                    // filled by addAll before the callback, so the callback and the returned list
                    // both see the pages.
                    data = pageList
                    errorCode = result.errorCode
                    errorMessage = result.errorMessage
                    logId = result.logId
                    expId = result.expId
                    strategyId = result.strategyId
                }
                // This must run before onFeedColumnResult, or the callback would receive an empty
                // list.
                pageList.addAll(mPage)
                callback?.onFeedColumnResult(respondData,callback,page)
            } else {
                // When called through getFeedDataPage, offset and size stay at their defaults of
                // 0. Each failure then reports onError followed by an empty result, so the caller
                // learns that this block's request has ended.
                if (offset == 0 && size == 0) {
                    callback?.onError(result?.errorCode, result?.errorMessage)
                    var respondData = ModelResult<List<Page>>()
                    callback?.onFeedColumnResult(respondData,callback,page)
                }
            }

        }

        return pageList
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling the shared job stops pending requests, and any request that finishes its
        // fetch sees isCancelled and skips its callbacks.
        viewModelJob.cancel()
    }

}
