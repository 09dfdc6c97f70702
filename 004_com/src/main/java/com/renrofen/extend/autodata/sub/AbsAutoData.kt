/*
 * Base for a page block that builds a CMS request URL from the block's first program's data URL,
 * fetches it, parses the reply and reports the outcome to a listener. Construction fills a
 * PageDataStore with position, page and view, then assembles the URL and request body, so subclass
 * hooks such as appendParams run from the constructor. Callers set a listener through configure or
 * setListener, then call start, which adds a page-size parameter and launches the fetch on the
 * main scope with network I/O on the IO dispatcher. Parsed results are cached under blockId and
 * passed to onSuccess, and failures go to onFailure. The lifecycle's onDestroy cancels work and
 * drops the listener, data and store.
 */
package com.renrofen.extend.autodata.sub

import android.text.TextUtils
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.renrofen.ScopedCache
import com.renrofen.cms.CmsLibary
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.RequestBody
import com.renrofen.cms.bean.Page
import com.renrofen.cms.toRequestBody
import com.renrofen.n1.autodata.AutoData2
import com.renrofen.n1.autodata.AutoDataCallback
import com.renrofen.n1.autodata.AutoDataCallbackImpl
import com.renrofen.n1.autodata.AutoDataParams
import com.renrofen.n1.autodata.PageDataStore
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.model.CityCodeManager
import com.renrofen.sensor.SensorReporter
import com.renrofen.utils.StringHelper
import com.renrofen.utils.SystemUtils
import com.renrofen.utils.VersionUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import okhttp3.ResponseBody
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * T is the type parseResponse produces and onSuccess delivers; D is the item type of the list the
 * subclass keeps and resolves through the data store.
 */
abstract class AbsAutoData<T, D>(val page: Page?, private val pageContext: AutoDataParams?) : AutoData2<T, D>,
    CoroutineScope, DefaultLifecycleObserver {
    val blockId = page?.getBlockId() ?: ""
    val blockTitle = page?.getBlockTitle() ?: ""
    /**
     * Defaults to "0" when there is no page; the value "8" makes prepareRequest append client
     * identity parameters.
     */
    val blockType = page?.getBlockType() ?: "0"
    val aiStyle = page?.getAiStyle()
    private var url = ""

    /**
     * Held as a string; the value "7" switches the page-size key from size to limit in
     * applyPageSize.
     */
    val isAi = page?.isAI() ?: "0"
    override var requestBody: RequestBody? =null
        private set
    /**
     * MainScope, so launched blocks resume on the main thread; the class exposes it as its own
     * CoroutineScope, and onDestroy cancels it.
     */
    private val scope: CoroutineScope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    private var listener: AutoDataCallback<T>? = null
    private var dataStore: PageDataStore? = null
    /**
     * Turns the raw response text into T; it runs on the main thread inside the launched
     * coroutine, and anything it throws is reported as error code -1.
     */
    abstract fun parseResponse(response: String?): T?
    abstract fun applyRequest(needItem: Boolean, requestBody: RequestBody?)
    abstract fun setDataList(value: List<D>?)
    abstract fun getCurrentList(): List<D>?
    abstract fun appendParams(
        fromPage: String?,
        pageParams: HashMap<String, String>?,
        builder: StringBuilder,
        pageContext: AutoDataParams?
    )
    /**
     * Its value is the state passed to onSuccess through getState.
     */
    abstract fun getViewType(): Int

    /**
     * Worked values: aiStyle "2" with isAi "7" puts limit=50; aiStyle null with isAi "0" puts
     * size=20. Nothing is written when requestBody is null.
     */
    private fun applyPageSize() {
        val isSmartModule = aiStyle == "1" || aiStyle == "2"
        val size =
            if (isSmartModule) {
                "50"
            } else {
                "20"
            }
        if (isAi == "7") {
            requestBody?.getParams()?.put(
                "limit",
                size
            )
        } else {
            requestBody?.getParams()?.put(
                "size",
                size
            )
        }
    }

    init {

        // The store is filled before the URL is prepared; position defaults to 0 without a page
        // context.
        dataStore = PageDataStore().also {
            it.setPosition(pageContext?.position ?: 0)
            it.setPage(page)
            it.setView(pageContext?.view)
        }
        (page?.getPrograms()?.getOrNull(0)?.getDataUrl())
            .also {
                prepareRequest(it)
            }
    }

    // 分离页参数
    private fun buildPageParams(de: String?): HashMap<String, String> {
        // Only the sceneType key contributes: it reports the scene to SensorReporter and sets
        // page_type from the section id. A section id matching none of the listed values gives an
        // empty page_type and fromPage, and a null de or one without sceneType returns an empty
        // map.
        val map = HashMap<String, String>()
        if (de != null) {
            val params = StringHelper.parseQueryParams(de)
            for (key in params.keys) {
                if (TextUtils.equals("sceneType", key)) {
                    val sceneType = params[key]
                    TvLogHelper.error("SensorTop", "AbsAutoData blockId = ${page?.getBlockId()} ,fromPage = ${pageContext?.sectionId}")
                    var fromPage = ""
                    var pageType = ""
                    when (pageContext?.sectionId) {
                        "content_" -> {
                            fromPage = Constant.ACTIVITY_PAGE_MAIN_VIEW
                            pageType = "\u63a8\u8350\u4f4d"
                        }
                        "retention_" -> {
                            pageType = "\u6536\u94f6\u53f0\u633d\u7559"
                            fromPage = Constant.ACTIVITY_PAGE_PAY_STAY
                        }
                        "pay_" -> {
                            pageType = "\u4f1a\u5458\u8d2d\u4e70\u9875"
                            fromPage = Constant.ACTIVITY_PAGE_PAY
                        }
                        "exit_" -> {
                            pageType = "apk\u9000\u51fa"
                            fromPage = Constant.ACTIVITY_PAGE_EXIT
                        }
                        "mine_" -> {
                            pageType = "\u6211\u7684"
                            fromPage = Constant.ACTIVITY_PAGE_MINE
                        }
                        "search_" -> {
                            pageType = "\u641c\u7d22"
                            fromPage = Constant.ACTIVITY_PAGE_SEARCH
                        }
                    }
                    map["page_type"] = pageType
                    SensorReporter.reportSceneForPage(sceneType, pageContext?.context, fromPage, page, "AbsAutoData")
                }
            }
        }
        return map
    }

    /**
     * 准备请求的数据
     * @param de String?
     */
    private fun prepareRequest(de: String?) {
        // Registered even when de is null, so onDestroy still cancels the scope and releases the
        // store when the lifecycle ends.
        pageContext?.lifecycle?.addObserver(this)
        if (de != null) {
            val pageParams = buildPageParams(de)
            // For example de "a=b" with block type "8" becomes "a=b&appKey=…&channelCode=…"
            // followed by version, uuid, userid, versionCode, provinceCode and cityCode.
            val builder = StringBuilder(de)
            if (this.blockType == "8") {
                builder.append("&appKey=")
                builder.append(Libs.get().getAppKey())
                builder.append("&channelCode=")
                builder.append(Libs.get().getChannelId())
                builder.append("&version=")
                builder.append(VersionUtils.getVersionName(CmsLibary.getContext()))
                builder.append("&uuid=")
                builder.append(StorageManager.config().getString(Constant.UUID_KEY, ""))
                builder.append("&userid=")
                builder.append(StorageManager.editor().getUserId())
                builder.append("&versionCode=")
                builder.append(SystemUtils.getVersionCode(Libs.get().getContext()))
                builder.append("&provinceCode=")
                builder.append(CityCodeManager.provinceCode2)
                builder.append("&cityCode=")
                builder.append(CityCodeManager.cityCode2)
            }
            appendParams(de, pageParams, builder, pageContext)
            this.url = builder.toString()
            // url keeps the builder text for getRequestUrl and the contentUUID header, while
            // requestBody holds the parsed form that start checks and fetches from.
            this.requestBody = url.toRequestBody()
        }
    }

    override fun getData(): T? {
        return data
    }

    override fun getDataList(): List<D>? {
        // Resolves the subclass's current list through the store and writes the result back with
        // setDataList, so every call, including the one inside hasData, replaces the subclass
        // list.
        return dataStore?.resolveItems(getCurrentList()).also { setDataList(it) }
    }

    override fun getRequestUrl(): String? = this.url

    /**
     * Replaces the subclass list with every item the store holds; after onDestroy the store is
     * gone and null is passed instead.
     */
    override fun getItems() = dataStore?.getAllItems().also {
        setDataList(it)
    }

    override fun configure(function: (AutoDataCallbackImpl<T>) -> Unit): AutoData2<T, D> {
        // Builds a fresh callback, lets the caller fill it in, and installs it as the sole
        // listener, replacing any earlier one.
        return AutoDataCallbackImpl<T>().also(function).let(this::setListener)
    }

    override fun setListener(listener: AutoDataCallback<T>): AutoData2<T, D> {
        this.listener = listener
        return this
    }

    override fun getParams(): AutoDataParams? = this.pageContext

    /**
     * Builds a new map on each call; the request URL is sent as contentUUID, while actionType,
     * contentType and select_position are fixed values.
     */
    override fun getHeaders(): HashMap<String, String>? = HashMap<String, String>().also {
        it["contentUUID"]=getRequestUrl() ?: ""
        it["isAi"]= isAi
        it["block_type"]=blockType
        it["actionType"]= "OPEN_SMART_THEME_DETAIL"
        it["block_title"]=blockTitle
        it["block_id"]=blockId
        it["aiStyle"]= aiStyle ?: ""
        it["contentType"]="SMART_THEME"
        it["store_code"]= ScopedCache.getStoreCode(CmsLibary.getContext())
        it["select_position"]= "20"
    }

    /**
     * A null input yields an empty string instead of reaching the decoder.
     */
    @Throws(UnsupportedEncodingException::class)
    fun decodeUrl(url: String?): String {
        return url?.let {
            URLDecoder.decode(it, "UTF-8")
        }?: ""
    }
    fun encodeUrl(url: String?): String {
        return url?.let {
            URLEncoder.encode(it, "UTF-8")
        }?:""
    }

    override fun getState(): Int = getViewType()


    override fun hasData(): Boolean {
        // Goes through getDataList, so it also rewrites the subclass list as a side effect.
        return (getDataList()?.size ?: 0) > 0
    }

    /**
     * 下面是便捷方法
     * 从Map的 key 获取一个字符串的值
     * @receiver HashMap<*, *>
     * @param key String
     * @param def String
     * @return String
     */
    fun HashMap<*, *>.getStringOrDefault(key: String, def: String): String {
        // A missing key, a null value or a non-String value all return def.
        if (containsKey(key)) {
            val findItem = this[key]
            if (findItem is String) {
                return findItem.toString()
            }
        }
        return def
    }

    /**
     * Set by onDataLoaded, returned by getData and cleared on destroy.
     */
    private var data: T? = null
    override fun start(): AutoData2<T, D> {
        // Both checks matter: prepareRequest sets url and requestBody together, but onDestroy
        // clears only requestBody.
        if (requestBody == null || url.isEmpty()) {
            notifyError("-2", "request url is empty", null)
            return this
        }
        // Runs on every start, so the page-size parameter is written again before each fetch.
        applyPageSize()
        processRemoteRequest()
        return this
    }

    /**
     * Loads the data on the IO dispatcher and hands the parsed result to the listener.
     */
    private fun processRemoteRequest() {
        val urlString = requestBody?.toUrl() ?: url
        // Exceptions thrown inside the coroutine, from the network call, reading the body, parsing
        // or the listener callbacks, reach notifyError with code -1; cancellation from onDestroy
        // is not passed to the handler.
        val coroutineExceptionHandler = ExceptionHandler(CoroutineExceptionHandler, this)
        launch(coroutineExceptionHandler) {
            // The blocking fetch runs on the IO dispatcher; the coroutine then resumes on the main
            // thread for parsing and callbacks.
            val response: ResponseBody = withContext(Dispatchers.IO) {
                CmsRequests.getJsonSync(urlString)
            }

            // string() reads the whole body into memory before parsing.
            processRemoteResponse(response.string())
        }
    }

    private fun processRemoteResponse(content: String) {
        val result = parseResponse(content)
        onDataLoaded(result)
    }

    fun notifyError(code: String?, errorMsg: String?, error: Throwable?) {
        // Dropped without notice when no listener is set or after onDestroy.
        listener?.onFailure(this, code, errorMsg, error)
    }

    fun onDataLoaded(result: T?) {
        // A null result is still stored, cached and delivered as a success.
        this.data = result
        // Cached under blockId before the listener is told; skipped when the scoped cache lookup
        // returns null.
        ScopedCache.getScopedCache(CmsLibary.getContext())
            ?.put2(blockId, result)
        listener?.onSuccess(
            this,
            getState(),
            result
        )
    }

    /**
     * At the end of the life cycle, clean up data and remove the observer
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Cancelling the scope stops a fetch in flight so its result never reaches a released
        // instance; afterwards start finds requestBody null and returns early.
        scope.cancel()
        pageContext?.lifecycle?.removeObserver(this)
        data = null
        listener = null
        requestBody = null
        dataStore?.release()
        dataStore = null
    }

    /**
     * Registered under the standard CoroutineExceptionHandler key, so launch treats it as the
     * coroutine's handler and forwards uncaught exceptions to the owning instance.
     */
    class ExceptionHandler(
        key: CoroutineExceptionHandler.Key, private val data: AbsAutoData<*, *>
    ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            data.notifyError("-1", "exception", exception)
        }
    }
}
