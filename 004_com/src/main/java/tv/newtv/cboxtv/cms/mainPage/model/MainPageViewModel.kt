/*
 * Loads the floors of the TV home screen and hands them to a ViewModelCallback: pages by id,
 * strategy pages, smart-theme pages, feed flows and double-column blocks. Each network fetch runs
 * on the IO dispatcher inside a coroutine of uiScope, and the result is delivered back on the main
 * thread. PageResultCache.cache is the shared in-memory store keyed by page id: getPageContent
 * reads and fills it, preloadPageContent fills it, and a login-state change empties it.
 * defaultFocusPageId is set by getDefaultPageId, called from cacheNavInfos, and decides when the
 * default page may also be served from a JSON file that cacheDefaultFocusPage writes. pageJob
 * keeps only the latest page or strategy request, and onCleared cancels viewModelJob, which stops
 * every coroutine launched in uiScope.
 */
package tv.newtv.cboxtv.cms.mainPage.model

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import com.google.gson.reflect.TypeToken
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.DoubleColumnFilter
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Nav
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.SensorDoubleData
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.model.CityCodeManager
import com.renrofen.provider.HostProviders
import com.renrofen.provider.impl.UserProvider
import com.renrofen.utils.JsonUtil
import com.renrofen.utils.SystemUtils
import tv.newtv.cboxtv.cms.mainPage.PageResultCache
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 描述：主页面数据管理container
 */
class MainPageViewModel : ViewModel(), UserProvider.LoginStateListener {

    companion object {
        private const val TAG: String = "MainPageViewModel"
        /**
         * The SOURCE_* values are passed as the flag of onPageResult so the receiver can tell
         * cached data, fresh server data and appended smart-theme data apart.
         */
        const val SOURCE_LOCAL_DATA = "local"
        const val SOURCE_SERVER_DATA = "server"
        const val SOURCE_APPEND_DATA = "appendData"
        /**
         * The file names begin with a slash because they are concatenated straight onto the
         * filesDir path string.
         */
        const val DEFAULT_PAGE_INFO_FILE_NAME = "/default_page_info.json"
        const val NAV_INFO_FILE_NAME = "/nav_info.json"
    }

    // 保存当前的pageJob
    // 与页面请求一一对应，如果页面再返回重新请求，创建新的短生命周期的job
    internal var pageJob: Job? = null
    // viewModel的作用域,如果viewModel销毁时，取消所有的job
    internal val viewModelJob = SupervisorJob()
    // viewModel的协程UI作用域
    internal val uiScope = CoroutineScope(Dispatchers.Main + viewModelJob)
    // 记录当前登录状态，状态变化之后，缓存失效
    private var mLoginState = 0
    // 记录当前首页默认页面ID
    internal var defaultFocusPageId: String? = null

    // 用于监听登录状态的缓存清除或者赋值
    init {
        // Registration is undone in onCleared. If no UserProvider is available, no listener is
        // added and login changes never clear the page cache.
        val provider:UserProvider? = HostProviders.getProvider(UserProvider::class.java)
        provider?.addListener(this)
    }

    // 处理传送过来的数据更换成合适的数据数组
    private fun addNewPage(result1: ModelResult<MutableList<SensorDoubleData.SensorDoubleDataItem>>, doubleItemPage: Array<SensorDoubleData.SensorDoubleDataItem?>? , newPage: MutableList<Page>) {
        // Wraps an array of two items, or one item with a null second slot when the count is odd,
        // into a single Page.
        newPage.add(SensorDoubleData.SensorDoubleDataItem.switchToPage(result1, doubleItemPage))
    }

    // 处理传送过来的数据更换成合适的数据数组
    private fun addNewPage(
        result1: ModelResult<MutableList<SensorDoubleData.SensorDoubleDataItem>>,
        doubleItemPage: List<SensorDoubleData.SensorDoubleDataItem>,
        newPage: MutableList<Page>,
        layoutCode: String?,pageInfo: Page?) {
        // Builds one Page from a group of three or four feed items, passing along the floor's
        // layoutCode and the original floor Page.
        newPage.add(SensorDoubleData.SensorDoubleDataItem.switchToPage(result1, doubleItemPage, layoutCode, pageInfo))
    }

    /**
     * The lock covers only the launch of the coroutine. The file itself is written later on the IO
     * dispatcher.
     */
    @Synchronized
    internal fun cacheDefaultFocusPage(pageString: String) {
        TvLogHelper.info(TAG, "cacheDefaultFocusPage: ${pageString}")
        uiScope.launch(CoroutineExceptionHandler { _, e ->
            e.printStackTrace()
        }) {
            withContext(Dispatchers.IO) {
                try {
                    // This is the same path that getCachedDefaultPageAsync reads back.
                    val pageInfoFile = File("${Libs.get().context.filesDir}${DEFAULT_PAGE_INFO_FILE_NAME}")
                    if (!pageInfoFile.exists()) {
                        pageInfoFile.createNewFile()
                    }
                    // FileOutputStream opens the file without append, so each call replaces the
                    // previous content. use closes the writer, and any IO error is only printed.
                    BufferedWriter(OutputStreamWriter(FileOutputStream(pageInfoFile), "utf-8")).use { writer ->
                        writer.write(pageString)
                        writer.flush()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 描述：判断前两个楼层是否含有视频，并补全节目的l_id和l_contentType
     */
    internal fun dealWithHasVideo(pageResult: ModelResult<List<Page>>, strategyResult: ModelResult<List<Page>>?) {
        // hasVideo becomes "1" when either of the first two floors uses one of the video layouts,
        // or has a program with a non-null video, or is a layout_283 list cell whose progListStyle
        // parses to 1 or 2. For example, progListStyle "2" counts, while "3" or "abc" (toIntOrNull
        // gives 3 or null) do not.
        try {
            val videoLayouts = setOf("layout_095", "layout_246", "layout_243", "layout_244", "layout_245", "layout_284", "layout_285")
            val listStyles = setOf(1, 2)
            // Null data makes the chain null, and the == true comparison turns that into false,
            // giving "0".
            val hasVideo = pageResult.data?.take(2)?.any { page ->
                val layoutCode = page.layoutCode
                videoLayouts.contains(layoutCode) || page.programs?.any { program ->
                    program.video != null || (layoutCode == "layout_283"
                            && program.cellStyle == "list"
                            && listStyles.contains(program.progListStyle?.toIntOrNull()))
                } == true
            } == true
            pageResult.hasVideo = if (hasVideo) "1" else "0"
            // The l_id backfill runs before md5 is copied. A null strategyResult leaves md5 set to
            // null.
            dealWithPageResult(pageResult)
            pageResult.md5 = strategyResult?.md5
        } catch (e: Exception) {
            e.printStackTrace()
            TvLogHelper.error(TAG, "dealWithHasVideo: Exception:$e")
        }
    }

    /**
     * 描述：l_id和l_contentType为空时使用contentId和contentType
     */
    internal fun dealWithPageResult(pageResult: ModelResult<List<Page>>) {
        try {
            // Only null or empty l_id and l_contentType are filled; existing values stay.
            // Sub-programs are handled one level deep.
            pageResult.data?.forEach { page ->
                page.programs?.forEach { program ->
                    if (program.l_id.isNullOrEmpty()) {
                        program.l_id = program.contentId
                    }
                    if (program.l_contentType.isNullOrEmpty()) {
                        program.l_contentType = program.contentType
                    }
                    program.subPrograms?.forEach { subProgram ->
                        if (subProgram.l_id.isNullOrEmpty()) {
                            subProgram.l_id = subProgram.contentId
                        }
                        if (subProgram.l_contentType.isNullOrEmpty()) {
                            subProgram.l_contentType = subProgram.contentType
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            TvLogHelper.error(TAG, "dealWithHasVideo: Exception:$e")
        }
    }

    @Synchronized
    fun cacheNavInfos(navInfos: List<Nav>) {
        TvLogHelper.info(TAG, "cacheNavInfos: ")
        val handler = CoroutineExceptionHandler { _, e ->
            e.printStackTrace()
        }
        // Runs synchronously, so defaultFocusPageId is already updated when cacheNavInfos returns,
        // even though the file write happens later.
        getDefaultPageId(navInfos)
        // 保存当前页面使用过的导航菜单对象
        uiScope.launch(handler) {
            withContext(Dispatchers.IO) {
                try {
                    // The whole nav list is serialised and replaces the previous nav_info.json
                    // content.
                    val navInfoString = JsonUtil.toJson(navInfos)
                    val navInfoFile = File("${Libs.get().context.filesDir}$NAV_INFO_FILE_NAME")
                    if (!navInfoFile.exists()) {
                        navInfoFile.createNewFile()
                    }
                    BufferedWriter(OutputStreamWriter(FileOutputStream(navInfoFile), "utf-8")).use { writer ->
                        writer.write(navInfoString)
                        writer.flush()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 描述：清空该id的内存缓存
     */
    fun clearCacheByID(id: String) {
        // After removal, the next getPageContent for this id finds no memory hit and waits for the
        // network or the default-page file.
        PageResultCache.cache.remove(id)
    }

    /**
     * 描述：获取当前页面的焦点ID
     */
    fun getDefaultPageId(list: List<Nav>?) {
        // Picks the first top-level nav with isFocus "1". If one of its children also has isFocus
        // "1", that child's id wins: a focused nav "A" with focused child "A2" gives "A2". With a
        // null list or no focused nav, the previous value stays.
        if (list != null) {
            list.firstOrNull { it.isFocus == "1" }?.also {
                defaultFocusPageId = it.id
                it.child?.apply {
                    firstOrNull { item -> item.isFocus == "1" }?.also { subNav ->
                        defaultFocusPageId = subNav.id
                    }
                }
            }
        }
    }

    /**
     * Parameters are joined with "&" only, so themePageUrl must already contain a query part.
     * Values are inserted as they are, and a null pageId becomes the text "null".
     */
    internal fun translateAiThemeFlowPageUrl(themePageUrl: String?, pageId: String?, offset: Int): String {
        if (themePageUrl.isNullOrEmpty()) {
            return ""
        }
        val pageUrl = "${themePageUrl}&channelCode=${Libs.get().channelId}"
            .plus("&version=${SystemUtils.getVersionName(Libs.get().context)}")
            .plus("&userid=${StorageManager.getEditor().getUserId()}")
            .plus("&uuid=${Constant.UUID}")
            .plus("&versionCode=${SystemUtils.getVersionCode(Libs.get().context)}")
            .plus("&provinceCode=${CityCodeManager.getProvinceCode2()}")
            .plus("&cityCode=${CityCodeManager.getCityCode2()}")
            .plus("&pageId=${pageId}")
            .plus("&offset=${offset}")
            .plus("&themeSize=${Constant.themeSize}")
        TvLogHelper.debug(TAG, "AiThemeFlowPageUrl is: $pageUrl")
        return pageUrl
    }

    private fun translateFeedDataUrl(
        themePageUrl: String?,
        offset: Int,
        size: Int,layoutCode: String?
    ): String {
        if (themePageUrl.isNullOrEmpty()) {
            return ""
        }
        // offset is a page index. For layout_281 it is multiplied by Constant.DOUBLE_SIZE and that
        // constant is also the size; otherwise pages hold 40, so offset 2 becomes offset=80 with
        // size=40.
        var pageUrl = "${themePageUrl}&channelCode=${Libs.get().channelId}"
            .plus("&version=${
                SystemUtils.getVersionName(Libs.get().context)
            }")
            .plus("&appkey=${Libs.get().appKey}")
            .plus("&uuid=${Constant.UUID}")
            .plus("&userid=${StorageManager.getEditor().getUserId()}")
            .plus("&versionCode=${SystemUtils.getVersionCode(Libs.get().context)}")
            .plus("&provinceCode=${
                CityCodeManager.getProvinceCode2()
            }")
            .plus("&cityCode=${
                CityCodeManager.getCityCode2()
            }")
            .plus("&offset=${if(layoutCode=="layout_281") (offset * Constant.DOUBLE_SIZE) else (offset * 40)}")
            .plus("&size=${if(layoutCode=="layout_281") (Constant.DOUBLE_SIZE) else (40)}")
            .plus("&contentPoolId=${"all_content_pool_id"}")
        TvLogHelper.debug(TAG, "translateDoubleFlowPageUrl is: $pageUrl")
        return pageUrl
    }

    /**
     * 描述：想要获取feed流的数据
     */
    fun getFeedDataPage(dataUrl: String?, callback: ViewModelCallback<ModelResult<List<Page>>>? = null, offset: Int = 0, size: Int, source: String, page: Page? = null): MutableList<Page> {
        // The size argument is not placed in the URL. requestFeedDataUrl is called with its offset
        // and size defaults of 0.
        val pageUrl = translateFeedDataUrl(dataUrl, offset, size, page?.layoutCode)
        // The returned list is empty at return time. The coroutine fills it later, after the
        // fetch.
        return requestFeedDataUrl(pageUrl, callback, source = source, layoutCode = page?.layoutCode, dataUrl = dataUrl, page = page)
    }

    private fun requestFeedDataUrl(
    url: String?,
    callback: ViewModelCallback<ModelResult<List<Page>>>?,
    offset: Int = 0,
    size: Int = 0,
    source: String?,
    layoutCode: String?,dataUrl: String?,page: Page?): MutableList<Page> {
        var pages = mutableListOf<Page>()
        try {
            TvLogHelper.debug(TAG, "requestFeedDataUrl url = " + url)
            // This job is not stored in pageJob, so a later page request does not cancel it. Only
            // cancelling viewModelJob does.
            uiScope.launch(CoroutineExceptionHandler { _, e ->
                e.printStackTrace()
                callback?.onError(null, e.message)
            }) {
                // 异常处理使用用户自定义的异常捕捉器
                val result1: ModelResult<MutableList<SensorDoubleData.SensorDoubleDataItem>>? = withContext(Dispatchers.IO) {
                    try {
                        fetchFeedData(url ?: "")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }

                // Drops the result if the ViewModel was cleared while the fetch was running.
                if (viewModelJob.isCancelled) {
                    return@launch
                }

                if (result1 != null && result1.isOk) {
                    val resultList = mutableListOf<Page>()
                    //当layoutCode:layout_281的时候,double_column_item,每3个一组，其他的4个一组
                    result1.data?.chunked(if(layoutCode=="layout_281") 3 else 4)?.forEach {
                        addNewPage(result1, it, resultList, layoutCode,page)
                    }
                    val result2 = ModelResult<List<Page>>()
                    // result2.data is the same list object that was returned to the caller. addAll
                    // fills it before the callback, so both see the same Pages.
                    result2.data = pages
                    result2.errorCode = result1.errorCode
                    result2.errorMessage = result1.errorMessage
                    result2.logId = result1.logId
                    result2.expId = result1.expId
                    result2.strategyId = result1.strategyId
                    pages.addAll(resultList)
                    callback?.onFeedColumnResult(result2, callback,page)
                } else {
                    // Both values are always 0 when reached from getFeedDataPage, so a failed
                    // fetch reports onError and then an empty ModelResult.
                    if (offset == 0 && size == 0) {
                        callback?.onError(result1?.errorCode, result1?.errorMessage)
                        callback?.onFeedColumnResult(ModelResult(), callback,page)
                    }
                }
            }
        } catch (e: Exception) {
            // Only failures while launching land here. Exceptions inside the coroutine go to the
            // handler, which calls onError.
            TvLogHelper.error(TAG, "requestFeedDataUrl e = " + e.message)
        }
        return pages
    }

    /**
     * 描述：根据地址请求feedColumn block内容
     */
    fun getDoubleColumnBlockData(
        contentId: String? = "",
        doubleColumnFlowPageUrl: String?,
        callback: ViewModelCallback<ModelResult<List<Page>>>? = null,
        filter: DoubleColumnFilter?,
        offset: Int = 0,
        gereralPageSize: Int
    ) {
        // In memory-limited mode no request is made, and the callback gets a null result so it can
        // stop waiting.
        if (SystemUtils.isMemoryLimitedMode()) {
            callback?.onDoubleColumnResult(null)
            return
        }
        val url = translateDoubleFlowPageUrl(
            contentId,
            doubleColumnFlowPageUrl,
            filter,
            offset
        )
        requestDoubleColumnBlockDataByUrl(url, callback, offset,gereralPageSize)
    }

    /**
     * A null contentId is written as the text "null". An empty or null contentId asks for the
     * popular-search field; otherwise field is empty.
     */
    private fun translateDoubleFlowPageUrl(
        contentId: String?,
        themePageUrl: String?,
        filter: DoubleColumnFilter?,
        offset: Int
    ): String {
        if (themePageUrl.isNullOrEmpty()) {
            return ""
        }
        val field = ""
        var pageUrl = "${themePageUrl}&contentId=$contentId"
            .plus("&channelCode=${Libs.get().channelId}")
            .plus("&version=${
                SystemUtils.getVersionName(Libs.get().context)
            }")
            .plus("&appkey=${Libs.get().appKey}")
            .plus("&uuid=${Constant.UUID}")
            .plus("&userid=${StorageManager.getEditor().getUserId()}")
            .plus("&versionCode=${SystemUtils.getVersionCode(Libs.get().context)}")
            .plus("&provinceCode=${
                CityCodeManager.getProvinceCode2()
            }")
            .plus("&cityCode=${
                CityCodeManager.getCityCode2()
            }")
            //当搜索的时候需要搜索服务器端搜索热词
            .plus("&field=${
                if(TextUtils.isEmpty(contentId)) "content_popular_search" else field
            }")
            .plus("&offset=${offset * Constant.DOUBLE_SIZE}")
            .plus("&size=${Constant.DOUBLE_SIZE}")
        TvLogHelper.debug(TAG, "translateDoubleFlowPageUrl is: $pageUrl")
        return pageUrl
    }


    /**
     * 描述：根据地址请求feedColumn block内容
     */
    fun requestDoubleColumnBlockDataByUrl(
        url: String,
        callback: ViewModelCallback<ModelResult<List<Page>>>?,
        offset: Int = 0,
        gereralPageSize: Int
    ) {
        // Besides memory-limited mode, the request is also skipped until SystemConfig reports it
        // is ready.
        if (SystemUtils.isMemoryLimitedMode() || !SystemConfig.lazyInstance.isReady) {
            callback?.onDoubleColumnResult(null)
            return
        }
        uiScope.launch(CoroutineExceptionHandler { _, e ->
            e.printStackTrace()
            callback?.onError(null, e.message)
        }) {
            // 异常处理使用用户自定义的异常捕捉器
            val result1: ModelResult<MutableList<SensorDoubleData.SensorDoubleDataItem>>? = withContext(Dispatchers.IO) {
                try {
                    fetchDoubleColumnBlock(url)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }

            if (viewModelJob.isCancelled) {
                return@launch
            }

            // Passed to loadingComplete. It stays true only when a fetch for the first page, with
            // no general pages, failed.
            var showError = true
            if (result1 != null && result1.isOk) {
                var doubleItemPage: Array<SensorDoubleData.SensorDoubleDataItem?>? = null
                val resultList = mutableListOf<Page>()
                // Items are paired into pages. Five items give pages (0,1), (2,3) and (4, null),
                // so an odd last item is emitted at its own even index.
                result1.data?.forEachIndexed { index, sensorDoubleDataItem ->
                    if (index % 2 == 0) {
                        // A fresh array is created for each pair because each Page built earlier
                        // keeps a reference to its own array.
                        doubleItemPage = arrayOfNulls(2)
                        doubleItemPage?.set(0, sensorDoubleDataItem)
                        // 数量为奇数时，最后一个单独成页
                        val dataSize = result1.data?.size ?: 0
                        if (dataSize % 2 == 1 && index == dataSize - 1) {
                            TvLogHelper.debug(TAG, "size == ${result1.data?.size}")
                            addNewPage(result1, doubleItemPage, resultList)
                        }
                    } else {
                        doubleItemPage?.set(1, sensorDoubleDataItem)
                        addNewPage(result1, doubleItemPage, resultList)
                    }
                }
                val result2 = ModelResult<List<Page>>()
                result2.data = resultList
                result2.errorCode = result1.errorCode
                result2.errorMessage = result1.errorMessage
                result2.logId = result1.logId
                result2.expId = result1.expId
                result2.strategyId = result1.strategyId
                callback?.onDoubleColumnResult(result2)
                showError = false
            } else if (offset == 0 && gereralPageSize == 0) {
                // A failure while appending further pages, or when general pages exist, is silent
                // (next branch) and loadingComplete gets false.
                callback?.onError(result1?.errorCode, result1?.errorMessage)
            } else {
                showError = false
            }
            (callback as? ViewCallback)?.loadingComplete(showError)
        }
    }

    /**
     * 描述：根据地址来获取首页页面数据
     * 数据处理顺序：
     * 如果内存中有复用的数据，通过回调通知，然后重新请求页面数据
     */
    fun getPageContent(
        contentId: String?,
        callback: ViewModelCallback<ModelResult<List<Page>>>? = null,
        allowUseFileCache: Boolean = true,
        isStrategy: Boolean = false
    ) {
        TvLogHelper.info(TAG, "getPageContent: ${contentId} ${allowUseFileCache} ${isStrategy}")
        // A null or empty id returns without any callback.
        if (contentId.isNullOrEmpty()) {
            return
        }
        // Strategy pages skip the memory cache entirely.
        if (isStrategy) {
            getStrategyPageContent(contentId, callback, allowUseFileCache)
            return
        }
        // A memory hit is delivered at once, but the page is still fetched again below and
        // delivered a second time.
        var obj: ModelResult<List<Page>>? = PageResultCache.cache[contentId]
        if (obj != null) {
            TvLogHelper.info(TAG, "getPageContent: ${contentId}  got cache data")
            // parserPageAndProgram returns its input, so result2 is obj. As a side effect, it
            // starts feed requests for AI floors each time a cached page is shown.
            val result2 = parserPageAndProgram(obj, callback,SOURCE_LOCAL_DATA)
            callback?.onPageResult(result2 ?: obj,SOURCE_LOCAL_DATA)
            (callback as? ViewCallback)?.loadingComplete(false)
        } else if (contentId == defaultFocusPageId && allowUseFileCache) {
            // The default page from the file arrives only after the two-second wait in
            // getCachedDefaultPage.
            getCachedDefaultPage(callback)
        }
        //监听并清除上一个请求任务
        TvLogHelper.info(TAG, "getPageContent: ${contentId}  canel last job")
        // Only the previous page or strategy job is cancelled. Preloads, feeds and
        // getCachedDefaultPage run outside pageJob and are not affected.
        pageJob?.cancel()
        val handler = CoroutineExceptionHandler { _, e ->
            TvLogHelper.error(TAG, "getPageContent: ${contentId} exception:$e")
            // obj is captured here, so errors are reported only when no cached data was shown.
            if (obj == null) {
                callback?.onError(null, e.message)
            }
        }
        TvLogHelper.info(TAG, "getPageContent: ${contentId} new job")
        pageJob = uiScope.launch(handler) {
            // 异常处理使用用户自定义的异常捕捉器
            val result1: ModelResult<List<Page>>? = withContext(Dispatchers.IO) {
                try {
                    fetchPageSync(contentId)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            TvLogHelper.info(TAG, "getPageContent: ${contentId} ${viewModelJob.isCancelled}")

            if (viewModelJob.isCancelled) {
                return@launch
            }
            (callback as? ViewCallback)?.loadingComplete(result1 == null)
            TvLogHelper.info(TAG, "getPageContent: ${contentId} results")

            if (result1 != null && result1.isOk) {
                //内部保存新数据
                val result1Immutable = parserPageAndProgram(result1, callback,SOURCE_SERVER_DATA) ?: result1
                // The cache keeps the object that was delivered, after parserPageAndProgram has
                // started its feed requests.
                PageResultCache.cache.put(contentId, result1Immutable)
                callback?.onPageResult(result1Immutable, SOURCE_SERVER_DATA)
            } else if (obj == null) {
                callback?.onError(result1?.errorCode, result1?.errorMessage)
            }
        }
    }

    /**
     * 描述：根据主题地址获取智能主题页面内容
     */
    fun getSmartThemePageContent(
        contentId: String?,
        themePageUrl: String?,
        callback: ViewModelCallback<ModelResult<List<Page>>>? = null,
        offset: Int = 0,
        gereralPageSize: Int
    ) {
        // A null contentId does nothing and gives no callback.
        if (contentId != null) {
            uiScope.launch(CoroutineExceptionHandler { _, e ->
                e.printStackTrace()
                // Errors are reported only when no general pages exist.
                if (gereralPageSize == 0) {
                    callback?.onError(null, e.message)
                }
            }) {
                val url = translateAiThemeFlowPageUrl(themePageUrl, contentId, offset)
                val result1: ModelResult<List<Page>>? = withContext(Dispatchers.IO) {
                    try {
                        fetchSmartThemePage(url)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
                if (viewModelJob.isCancelled) {
                    return@launch
                }
                if (result1 != null && result1.isOk) {
                    callback?.onPageResult(result1, SOURCE_APPEND_DATA)
                } else if (offset == 0 && gereralPageSize == 0) {
                    callback?.onError(result1?.errorCode, result1?.errorMessage)
                }
            }
        }
    }

    // 这里获取策略页面的内容
    private fun getStrategyPageContent(
        contentId: String,
        callback: ViewModelCallback<ModelResult<List<Page>>>?,
        allowUseFileCache: Boolean
    ) {
        TvLogHelper.debug(TAG, "getStrategyPageContent contentId:${contentId}  allowUseFileCache:${allowUseFileCache}")
        //监听并清除上一个请求任务
        pageJob?.cancel()
        // A PAGE_STRATEGY_BLOCK_COUNT value that does not parse as an Int falls back to 7, so "10"
        // gives 10 and "" gives 7.
        val strategySize: Int = when (val strategySize: Int? = BootGuide.getBaseUrl("PAGE_STRATEGY_BLOCK_COUNT").toIntOrNull()) {
            null -> 7
            else -> strategySize
        }
        TvLogHelper.info(TAG, "getStrategyPageContent strategySize:${strategySize}")
        val handler = CoroutineExceptionHandler { _, e ->
            e.printStackTrace()
            callback?.onError(null, e.message)
        }
        TvLogHelper.info(TAG, "getStrategyPageContent: ${contentId} new job")
        // Stored in pageJob, so the next getPageContent or strategy request cancels this load.
        pageJob = uiScope.launch(handler) {
            loadStrategyPageContent(callback, contentId, strategySize)
        }
    }

    // 从文件中获取默认缓存的数据
    private fun getCachedDefaultPage(callback: ViewModelCallback<ModelResult<List<Page>>>?) {
        TvLogHelper.info(TAG, "getCachedDefaultPage: ")
        uiScope.launch(CoroutineExceptionHandler { _, e ->
            e.printStackTrace()
        }) {
            TvLogHelper.info(TAG, "getCachedDefaultPage: 1")
            // The two-second delay lets a network response that arrives first win. That response
            // is looked up in the cache under the current defaultFocusPageId.
            delay(2000L)
            TvLogHelper.info(TAG, "getCachedDefaultPage: 2")
            val list = PageResultCache.cache[defaultFocusPageId]
            when {
                list != null -> {
                    TvLogHelper.info(TAG, "getCachedDefaultPage: We have Internet data in two seconds")
                    notifyDefaultPageData(list, SOURCE_SERVER_DATA, callback)
                }
                else -> {
                    TvLogHelper.info(TAG, "getCachedDefaultPage: 3")
                    // The file is read only when memory still has nothing. If the file is missing
                    // or cannot be parsed, nothing is delivered.
                    val pageInfo = getCachedDefaultPageAsync()
                    pageInfo?.also {
                        notifyDefaultPageData(it, SOURCE_LOCAL_DATA, callback)
                    }
                    TvLogHelper.info(TAG, "getCachedDefaultPage: 4")
                }
            }
        }
    }

    // 获取本地的首页缓存
    private suspend fun getCachedDefaultPageAsync(): ModelResult<List<Page>>? {
        TvLogHelper.info(TAG, "getCachedDefaultPageAsync: ")
        return withContext(Dispatchers.IO) {
            var pageInfo: ModelResult<List<Page>>? = null
            try {
                val pageInfoFileName = "${Libs.get().context.filesDir.absolutePath}$DEFAULT_PAGE_INFO_FILE_NAME"
                val pageInfoFile = File(pageInfoFileName)
                if (!pageInfoFile.exists()) return@withContext null
                val buffer: StringBuffer = StringBuffer()
                // readLines drops the line breaks before the lines are joined. That does not
                // change the JSON, since unescaped line breaks can only sit between tokens.
                BufferedReader(InputStreamReader(FileInputStream(pageInfoFile), Charsets.UTF_8)).use { reader ->
                    reader.readLines().forEach { line -> buffer.append(line) }
                }
                val pageInfoString = buffer.toString()
                TvLogHelper.info(TAG, "getCachedDefaultPageAsync: ${pageInfoString}")
                val result = JsonUtil.fromJsonType<ModelResult<List<Page>>>(pageInfoString,
                    object : TypeToken<ModelResult<List<Page>>>() {}.type)
                val s = defaultFocusPageId
                if (s != null && result != null) {
                    // The parsed page is stored under the current defaultFocusPageId, which is not
                    // necessarily the id the file was written for.
                    PageResultCache.cache.put(s, result)
                }
                pageInfo = result
            } catch (e: Exception) {
                e.printStackTrace()
            }
            pageInfo
        }
    }

    /**
     * 描述：预缓存页面的内容
     */
    fun preloadPageContent(id: String?, strategy: String?) {
        TvLogHelper.info(TAG, "preloadPageContent id=${id}  strategy=${strategy}")
        if (id.isNullOrEmpty()) {
            return
        }
        val obj: ModelResult<List<Page>>? = PageResultCache.cache[id]
        // A cached entry with null or empty data does not count as cached and is fetched again.
        if (obj != null && !obj.data.isNullOrEmpty()) {
            return
        }

        if (strategy == "1") { // 策略页面不能预加载
            return
        }

        // Not tied to pageJob, so switching pages does not cancel a preload. parserPageAndProgram
        // is not run, so feed floors are not requested here.
        uiScope.launch(CoroutineExceptionHandler { _, e ->
            e.printStackTrace()
        }) {
            // 异常处理使用用户自定义的异常捕捉器
            val result1: ModelResult<List<Page>>? = withContext(Dispatchers.IO) {
                try {
                    fetchPageSync(id)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            if (viewModelJob.isCancelled) {
                return@launch
            }
            if (result1 != null && result1.isOk) {
                // Only ok results are cached. Failures leave the cache untouched.
                PageResultCache.cache.put(id, result1)
            }
        }

    }


    override fun onCleared() {
        super.onCleared()
        // Cancelling the parent SupervisorJob cancels every coroutine launched in uiScope. The
        // isCancelled checks then drop any late results.
        viewModelJob.cancel()
        HostProviders.getProvider(UserProvider::class.java)?.removeListener(this)
    }

    override fun onLoginStateChange(loginState: Int, info: UserProvider.UserInfo2?) {
        // Any change clears the cache for every page id. The first notification with state 0
        // matches the initial value and clears nothing.
        if (loginState != mLoginState) {
            mLoginState = loginState
            PageResultCache.cache.clear()
        }
    }

    /***
     * 描述：通知首页实现了的回调
     */
    private fun notifyDefaultPageData(modelData: ModelResult<List<Page>>, flag: String, callback: ViewModelCallback<ModelResult<List<Page>>>?) {
        (callback as? ViewCallback)?.loadingComplete(false)
        // loadingComplete(false) is sent first, so the loading indicator ends even when the data
        // is the file copy.
        callback?.onPageResult(modelData, flag)
    }

    /**
     * @desc 对AI类型的feed楼层，按组请求每组第一个节目的dataUrl对应的feed数据
     */
    internal fun parserPageAndProgram(result: ModelResult<List<Page>>, callback: ViewModelCallback<ModelResult<List<Page>>>?, from: String): ModelResult<List<Page>>? {
        var pages:MutableList<Page> = mutableListOf()
        if (result.data.isNullOrEmpty()) {
            return result
        }
        // Only floors with blockType "8", isAI "13" and layout_281 or layout_282 qualify. Their
        // programs are grouped by 3 or 4, and each group's first program's dataUrl starts one feed
        // request, so 7 programs on layout_282 give two requests.
        result.data?.forEach { page ->
            if(page.blockType=="8"&&page.isAI=="13"&&(page.layoutCode=="layout_281"||page.layoutCode=="layout_282")){
                page.programs?.chunked(if(page.layoutCode=="layout_281") 3 else 4)?.forEachIndexed{ index,list->
                    if (!list.getOrNull(0)?.dataUrl.isNullOrEmpty()) {
                        // The list returned here is discarded. The data reaches the caller only
                        // through onFeedColumnResult.
                        getFeedDataPage(list.getOrNull(0)?.dataUrl, callback, size = 20, source = from, page = page)

                    }
                }
            }
        }

        // Always returns the input unchanged; the feed results arrive later through the callback.
        return result
    }

    // 这里需要判断是否是沉浸式页面
    internal fun isImmersiveLayout(pageContent: ModelResult<List<Page>>?): Boolean {
        return try {
            // Only the first floor is checked. Null or empty data gives null, which is not in the
            // list, so the result is false.
            val layoutCode = pageContent?.data?.getOrNull(0)?.layoutCode
            TvLogHelper.info(TAG, "isImmersiveLayout: layoutCode=${layoutCode}")
            listOf("layout_95", "layout_246", "layout_284", "layout_285", "layout_281", "layout_282").contains(layoutCode)
        } catch (e: Exception) {
            // Any exception is treated as an immersive layout.
            true
        }
    }
}
