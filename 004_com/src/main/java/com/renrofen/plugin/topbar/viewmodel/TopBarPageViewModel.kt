/*
 * Loads CMS page data for a top bar on the main thread, doing network and parsing work on
 * Dispatchers.IO and returning results through callbacks. getPageData returns a single page.
 * getSearchPage and getRecommendPage fetch a page and then either take up to two of its programs
 * or, for a page flagged as a personalised hot list, build a query URL, fetch JSON, parse it and
 * take up to two entries. On the hot-list path, parseSceneParams writes the shared sectionId and
 * sceneType fields while buildPageUrl runs, so callers clear and read those fields under
 * sceneMutex. Search and recommend callbacks and jobs are kept in fields so release can cancel the
 * jobs and drop the callbacks.
 */
package com.renrofen.plugin.topbar.viewmodel

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.AutoBlock
import com.renrofen.cms.bean.AutoSuggest
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.SensorAutoData
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.libs.XBaseActivity
import com.renrofen.log.TvLogHelper
import com.renrofen.model.CityCodeManager
import com.renrofen.n1.storage.StorageManager
import com.renrofen.sensor.reportSceneForPage
import com.renrofen.utils.JsonUtil
import com.renrofen.utils.StringHelper
import com.renrofen.utils.SystemUtils
import com.renrofen.utils.VersionUtils
import java.net.URLDecoder
import java.net.URLEncoder
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody

class TopBarPageViewModel : ViewModel() {

    /**
     * Jobs of the latest search and recommend requests. Each new call overwrites the reference
     * without cancelling the previous job, and release cancels only the stored ones.
     */
    private var searchJob: Job? = null
    private var recommendJob: Job? = null

    /**
     * Held in fields rather than captured, so the error handlers and release can reach them. A
     * newer call replaces the callback, so a still-running older job delivers its result to the
     * newer one.
     */
    private var searchCallback: ((page: Page?, sceneType: String?, sectionId: String?, list: List<*>?) -> Unit)? = null
    private var recommendCallback: ((page: Page?, sceneType: String?, sectionId: String?, list: List<*>?) -> Unit)? = null

    /**
     * search_ -> 搜索
     * mine_ -> 我的
     * vicepanel_ -> 推荐位
     */
    private var scenePrefix = VICEPANEL_PREFIX

    /**
     * 实际上报section_id
     */
    private var sectionId = ""

    /**
     * 实际上报scene_id
     */
    private var sceneType = ""

    /**
     * Guards sectionId and sceneType while a hot-list URL is built.
     */
    private val sceneMutex = Mutex()

    /**
     * For a null or empty pageId this calls back with null at once, on the caller's thread. The
     * job is not stored, so release does not cancel it. Exceptions thrown inside reach
     * PageDataErrorHandler, which also reports null.
     */
    fun getPageData(pageId: String?, callback: (page: Page?) -> Unit) {
        if (pageId.isNullOrEmpty()) {
            callback(null)
            return
        }
        val exceptionHandler = PageDataErrorHandler(CoroutineExceptionHandler, callback)
        MainScope().launch(exceptionHandler) {
            val result: Page? = withContext(Dispatchers.IO) {
                val call = CmsRequests.getPageSync(pageId) ?: return@withContext null
                if (call.isOk()) {
                    val list = call.data
                    if (list.isNullOrEmpty()) return@withContext null
                    val page = call.data[0]
                    TvLogHelper.debug(TAG, "getPageData: page=$page")
                    page
                } else {
                    null
                }
            }
            // This runs on the main thread. A null call, a failed response or an empty list
            // gives null.
            callback.invoke(result)
        }
    }

    /**
     * 获取推荐位消息
     */
    fun getRecommendPage(callback: (page: Page?, sceneType: String?, sectionId: String?, list: List<*>?) -> Unit,
                         context: Context) {
        // Stored before launching so RecommendErrorHandler, which reads this field, can report
        // failures.
        this.recommendCallback = callback
        val exceptionHandler = RecommendErrorHandler(CoroutineExceptionHandler, this)
        recommendJob = MainScope().launch(exceptionHandler) {
            var page: Page? = null
            var list: List<*>? = null
            // noData marks a hot-list reply that parsed to no entries, and it makes the callback
            // pass null for all four values. A null or failed page request instead leaves page and
            // list null but passes "" for the scene values.
            var noData = false
            var reportSceneType = ""
            var reportSectionId = ""
            withContext(Dispatchers.IO) {
                // The portrait page request always uses this key with a null second argument. A
                // null reply skips straight to the callback with everything still unset.
                val call = CmsRequests.getPortraitPageSync("FUNCTION_BAR_PANEL_TOP_POINT", null) ?: return@withContext
                if (call.isOk() && call.data != null && call.data.isNotEmpty()) {
                    page = call.data[0]
                    val programs = page?.programs
                    if (programs.isNullOrEmpty()) return@withContext

                    // Only a page whose first program has a data URL, with blockType "8" and isAI
                    // "1", takes the hot-list path. Any other page shows its own programs.
                    val sensorAuto = (TextUtils.isEmpty(programs[0].dataUrl).not()) && TextUtils.equals(page!!.blockType, "8") && TextUtils.equals(page!!.isAI, "1")

                    if (sensorAuto.not()) {
                        // Keeps at most the first two items: five programs give items 0 and 1, and
                        // one program gives just that one.
                        list = if (programs.size >= 2) {
                            programs.subList(0, 2)
                        } else {
                            programs
                        }
                        return@withContext
                    }

                    // The fields are cleared first so a scene from an earlier request is never
                    // reported. They are copied to locals before the lock is released because
                    // another request may overwrite them right after.
                    val call = sceneMutex.withLock {
                        sceneType = ""
                        sectionId = ""
                        val body = requestSensorHotList(page!!, context)
                        reportSceneType = sceneType
                        reportSectionId = sectionId
                        body
                    } ?: return@withContext
                    // Reads the whole body as text on the IO thread. On this path blockType is "8"
                    // and isAI is "1", so extractData parses it as SensorAutoData.
                    val response = call.string()

                    val any = extractData(page!!, (response))

                    val dataBeans = extractDataBeans(any)
                    if (dataBeans.isEmpty()) {
                        noData = true
                        return@withContext
                    }

                    list = if (dataBeans.size >= 2) {
                        dataBeans.subList(0, 2)
                    } else {
                        dataBeans
                    }
                }
            }
            TvLogHelper.debug(TAG, "getRecommendPage: list.size=${list?.size}")
            if (noData) {
                recommendCallback?.invoke(null, null, null, null)
                return@launch
            }
            // Runs on the main thread after the IO block. The scene values are set by
            // parseSceneParams on the hot-list path and are "" otherwise.
            recommendCallback?.invoke(page, reportSceneType, reportSectionId, list)
        }
    }

    /**
     * 获取搜索推荐位消息
     */
    fun getSearchPage(pageId: String?, callback: (page: Page?, sceneType: String?, sectionId: String?, list: List<*>?) -> Unit,
                      context: Context) {
        TvLogHelper.debug(TAG, "getSearchPage: pageId=$pageId")
        this.searchCallback = callback
        // The callback is stored first, so the immediate null result for an empty pageId also goes
        // through the field.
        if (pageId.isNullOrEmpty()) {
            searchCallback?.invoke(null, null, null, null)
            return
        }
        val exceptionHandler = SearchErrorHandler(CoroutineExceptionHandler, this)
        searchJob = MainScope().launch(exceptionHandler) {
            var page: Page? = null
            var list: List<*>? = null
            var noData = false
            var reportSceneType = ""
            var reportSectionId = ""
            withContext(Dispatchers.IO) {
                // Same flow as getRecommendPage, except the page comes from getPageSync with the
                // given id instead of the fixed portrait key.
                val call = CmsRequests.getPageSync(pageId) ?: return@withContext
                if (call.isOk() && call.data != null && call.data.isNotEmpty()) {
                    page = call.data[0]
                    val programs = page?.programs
                    if (programs.isNullOrEmpty()) return@withContext

                    val sensorAuto = (TextUtils.isEmpty(programs[0].dataUrl).not()) && TextUtils.equals(page!!.blockType, "8") && TextUtils.equals(page!!.isAI, "1")

                    if (sensorAuto.not()) {
                        list = if (programs.size >= 2) {
                            programs.subList(0, 2)
                        } else {
                            programs
                        }
                        return@withContext
                    }

                    val call = sceneMutex.withLock {
                        sceneType = ""
                        sectionId = ""
                        val body = requestSensorHotList(page!!, context)
                        reportSceneType = sceneType
                        reportSectionId = sectionId
                        body
                    } ?: return@withContext
                    val response = call.string()

                    val any = extractData(page!!, (response))

                    val dataBeans = extractDataBeans(any)
                    if (dataBeans.isEmpty()) {
                        noData = true
                        return@withContext
                    }

                    list = if (dataBeans.size >= 2) {
                        dataBeans.subList(0, 2)
                    } else {
                        dataBeans
                    }
                }
            }
            TvLogHelper.debug(TAG, "getSearchPage: list.size=${list?.size}")
            if (noData) {
                searchCallback?.invoke(null, null, null, null)
                return@launch
            }
            searchCallback?.invoke(page, reportSceneType, reportSectionId, list)
        }
    }

    /**
     * 请求数据
     */
    private suspend fun requestSensorHotList(page: Page, context: Context): ResponseBody? {
        TvLogHelper.debug(TAG, "requestSensorHotList: ")
        // Precondition: programs must be non-empty, as both callers check, or the !! throws.
        // Returns null, so the caller skips the hot list, when the first data URL or isAI is empty
        // or buildPageUrl gives null.
        val dataUrl = page.programs?.getOrNull(0)!!.dataUrl
        if (dataUrl.isNullOrEmpty()) return null

        if (page.isAI.isNullOrEmpty()) {
            return null
        }
        val url = buildPageUrl(page, dataUrl, null, context)
        if (url.isNullOrEmpty()) {
            return null
        }
        return CmsRequests.getJsonSync(url)
    }

    /**
     * Falls back to default both when the key is absent and when it maps to null.
     */
    private fun getStringOrDefault(json: HashMap<String, String?>, key: String, default: String?): String? {
        return if (json.containsKey(key)) {
            json[key] ?: default
        } else {
            default
        }
    }

    private fun extractData(page: Page,
                            json: String?): Any? {
        // blockType "6" parses as AutoBlock, and "8" parses as SensorAutoData or AutoSuggest
        // depending on isAI. Any other block type yields null, which extractDataBeans turns into
        // an empty list.
        when (page.blockType) {
            "6" -> {
                return JsonUtil.fromJson(json, AutoBlock::class.java)
            }
            "8" -> {
                // 1 个性化推荐热门统计
                // 5 个性化相关视频推荐
                return when (page.isAI) {
                    "1", "5" -> JsonUtil.fromJson(json, SensorAutoData::class.java)
                    else -> JsonUtil.fromJson(json, AutoSuggest::class.java)
                }
            }
            else -> {
                return null
            }
        }
    }

    //拼接获取页面数据的url
    private fun buildPageUrl(page: Page, dataUrl: String?, intent: Intent?, context: Context): String? {
        // Only block type "8" gets a URL; null here makes requestSensorHotList return null.
        if ("8" != page.blockType) return null
        // Side effect: parseSceneParams overwrites the sectionId and sceneType fields that both
        // getSearchPage and getRecommendPage read under sceneMutex. The scene values come from
        // the decoded URL, while the request is built from the raw dataUrl.
        val json = parseSceneParams(urlDecode(dataUrl))
        // Parameters are appended with "&", so dataUrl is expected to already hold a query string.
        val builder = StringBuilder(dataUrl!!)
        if (context is XBaseActivity) {
            val currentPage = context.getCurrentPage()
            // Scene reporting happens only when the context is an XBaseActivity, using the decoded
            // sceneType, which is null if the URL had none.
            reportSceneForPage(json[SCENE_TYPE_KEY], context, currentPage, page, TAG)
        }
        builder.append("&appKey=${Libs.get().appKey}")
        builder.append("&channelCode=${Libs.get().channelId}")
        builder.append("&version=${VersionUtils.getVersion(Libs.get().context)}")
        builder.append("&uuid=${StorageManager.getConfig().getString(Constant.UUID_KEY, "")}")
        builder.append("&userid=${StorageManager.getEditor().getUserId()}")
        builder.append("&versionCode=${SystemUtils.getVersionCode(Libs.get().context)}")
        builder.append("&provinceCode=${CityCodeManager.getProvinceCode2()}")
        builder.append("&cityCode=${CityCodeManager.getCityCode2()}")

        // For isAI "0" the extra parameters depend on isSearch. Other isAI values choose their own
        // set, and "7" or unlisted values add nothing beyond the common parameters.
        if ("0" == page.isAI) {
            if ("1" == page.isSearch) {
                // joinNonEmpty drops null or empty names, so with no intent this appends
                // actorsOrDirector= with an empty value.
                builder.append("&actorsOrDirector=${urlEncode(joinNonEmpty(intent?.getStringExtra("actors"), intent?.getStringExtra("directors")))}")
                builder.append("&size=20")
            }
            if ("2" == page.isSearch) {
                builder.append("&page=1")
                builder.append("&size=6")
            }
        } else when (page.isAI) {
            "1" -> {
                // For isAI "1" the field is the sceneType taken from the URL, or empty when the
                // URL had none.
                builder.append("&field=${getStringOrDefault(json, SCENE_TYPE_KEY, "")}")
            }
            "3" -> {
                builder.append("&size=20")
            }
            "4" -> {
                builder.append("&customContentType=TC&isRecommend=true")
            }
            "5" -> {    //相关视频
                builder.append("&field=related_recommend")
                builder.append("&size=20")
                builder.append("&contentId=${intent?.getStringExtra("contentId")}")
                builder.append("&contentType=${intent?.getStringExtra("contentType")}")
                builder.append("&videoType=${intent?.getStringExtra("videoType")}")
            }
            "6" -> {
                builder.append("&size=20")
                builder.append("&contentId=${intent?.getStringExtra("contentId")}")
                builder.append("&tcCode=${intent?.getStringExtra("tcCode")}")
                builder.append("&contentType=${intent?.getStringExtra("contentType")}")
                val videoType = intent?.getStringExtra("videoType")
                // An empty or missing videoType extra falls back to all_category.
                val vt = if (!videoType.isNullOrEmpty()) {
                    videoType
                } else {
                    "all_category"
                }
                builder.append("&videoType=$vt")
            }
            "7" -> {
            }
        }
        return builder.toString()
    }

    /**
     * Copies SensorAutoData entries into a new list. Any other type, null, or a null or empty data
     * list gives an empty list, which the callers treat as no data. A null entry inside the list
     * makes the !! throw, and that exception reaches the job's error handler.
     */
    private fun extractDataBeans(any: Any?): List<Any> {
        val dataBeans = arrayListOf<Any>()
        if (any is SensorAutoData) {
            any.data?.let {
                if (it.isNotEmpty()) {
                    for (data in it) {
                        dataBeans.add(data!!)
                    }
                }
            }
        }
        return dataBeans
    }

    /**
     * A null input gives "" instead of throwing. Decoding uses UTF-8, as urlEncode does.
     */
    private fun urlDecode(dataUrl: String?) =
            dataUrl?.let {
                URLDecoder.decode(dataUrl, "UTF-8")
            } ?: ""

    private fun urlEncode(dataUrl: String?) =
            dataUrl?.let {
                URLEncoder.encode(dataUrl, "UTF-8")
            } ?: ""

    /**
     * Joins the non-empty arguments with "|": ("A", null, "", "B") gives "A|B", and all-empty
     * input gives "".
     */
    private fun joinNonEmpty(vararg strs: String?): String {
        val builder = StringBuilder()
        strs.forEach {
            if (it.isNullOrEmpty()) return@forEach
            if (builder.isNotEmpty()) {
                builder.append("|")
            }
            builder.append(it)
        }
        return builder.toString()
    }

    /**
     * Writes the sectionId and sceneType fields as a side effect and returns the reporting map.
     * For example, with the prefix vicepanel_ and a URL containing sceneType=hot, sectionId
     * becomes vicepanel_hot, sceneType becomes hot and page_type becomes 推荐位. Without that
     * parameter the fields keep their values and the map stays empty.
     */
    private fun parseSceneParams(dataUrl: String?): HashMap<String, String?> {
        val json = hashMapOf<String, String?>()
        if (dataUrl != null) {
            //上报参数
            val map = StringHelper.parseQueryParams(dataUrl)
            for (key in map.keys) {
                if (TextUtils.equals(SCENE_TYPE_KEY, key)) {
                    sectionId = "$scenePrefix${map[key]}"
                    sceneType = "${map[key]}"
                    // scenePrefix is never reassigned in this class, so this always resolves to
                    // the vicepanel branch.
                    val pageType = when (scenePrefix) {
                        SEARCH_PREFIX -> {
                            "搜索"
                        }
                        MINE_PREFIX -> {
                            "我的"
                        }
                        VICEPANEL_PREFIX -> {
                            "推荐位"
                        }
                        else -> {
                            ""
                        }
                    }
                    json[PAGE_TYPE_KEY] = pageType
                    json[SECTION_ID_KEY] = sectionId
                    json[SCENE_TYPE_KEY] = sceneType
                }
            }
        }
        return json
    }

    /**
     * Cancelling the jobs stops their pending callbacks. Clearing the callback fields also
     * silences the search and recommend error handlers. Jobs started by getPageData are
     * unaffected.
     */
    fun release() {
        TvLogHelper.debug(TAG, "release: ")
        searchJob?.cancel()
        searchJob = null
        recommendJob?.cancel()
        recommendJob = null
        searchCallback = null
        recommendCallback = null
    }

    /**
     * Passing CoroutineExceptionHandler as the key registers this element as the launch's
     * exception handler, and it reports null on any uncaught failure. Cancellation is not
     * delivered to it, so release produces no callback.
     */
    class PageDataErrorHandler(key: CoroutineExceptionHandler.Key,
                               private val callback: (page: Page?) -> Unit) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            TvLogHelper.error(TAG, "getPageData exception= $exception")
            callback.invoke(null)
        }
    }

    /**
     * Reads the callback through the model, so a callback cleared by release is not invoked.
     */
    class RecommendErrorHandler(key: CoroutineExceptionHandler.Key,
                                private val model: TopBarPageViewModel) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            TvLogHelper.error(TAG, "getRecommendPage exception= $exception")
            model.recommendCallback?.invoke(null, null, null, null)
        }
    }

    class SearchErrorHandler(key: CoroutineExceptionHandler.Key,
                             private val model: TopBarPageViewModel) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            TvLogHelper.error(TAG, "getSearchPage exception= $exception")
            model.searchCallback?.invoke(null, null, null, null)
        }
    }

    /**
     * The prefixes form sectionId in parseSceneParams. The key constants name the query parameter
     * read from the data URL and the keys of the reporting map.
     */
    companion object {
        private const val TAG = "TopBarPageViewModel"
        const val SEARCH_PREFIX = "search_"
        const val MINE_PREFIX = "mine_"
        const val VICEPANEL_PREFIX = "vicepanel_"

        const val SCENE_TYPE_KEY = "sceneType"
        const val SECTION_ID_KEY = "section_id"
        const val PAGE_TYPE_KEY = "page_type"
    }
}
