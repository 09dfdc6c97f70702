/*
 * Fetches and holds the data for one automatic-content CMS block. When built with a Page whose
 * block type is "6" or "8", the constructor builds a request URL from the first program's data
 * URL, sets the size or limit parameter, and asks a presenter to load it. The presenter reports
 * back through onResult or onError. onResult parses the JSON into a bean chosen by block type and
 * isAI, caches it under the block id, and passes it to the listener. Callers then read the raw
 * bean through getData or getDataType, or a display list through getDataList or getRandom, which
 * also set each item's upload flag. Registering a Lifecycle with setLifeCycle makes ON_DESTROY
 * release the presenter, the data and the listener.
 */
package com.renrofen.cms.factory

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.renrofen.ScopedCache
import com.renrofen.cms.BootGuide
import com.renrofen.cms.RequestBody
import com.renrofen.cms.bean.AutoBlock
import com.renrofen.cms.bean.AutoSuggest
import com.renrofen.cms.bean.AutoThemeSuggest
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Row
import com.renrofen.cms.bean.SensorAutoData
import com.renrofen.cms.bean.SensorAutoShortData
import com.renrofen.cms.bean.SensorAutoTVData
import com.renrofen.cms.bean.TVData
import com.renrofen.cms.contract.DefaultConstract
import com.renrofen.cms.toRequestBody
import com.renrofen.n1.autodata.PageDataStore
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.model.CityCodeManager
import com.renrofen.sensor.reportSceneForPage
import com.renrofen.utils.JsonUtil
import com.renrofen.utils.StringHelper
import com.renrofen.utils.SystemUtils
import com.renrofen.utils.VersionUtils
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * CMS 自动数据
 */
class AutoData(val context: Context,
               page: Page?,
               val fromPage: String,
               listener: AutoResultListener?,
               intent: Intent? = null) : DefaultConstract.View, LifecycleObserver {
    /**
     * Used as the log tag, and also passed to reportSceneForPage when the scene is reported.
     */
    private val TAG = "AutoDataClass"
    /**
     * Only "6" and "8" start a request in init, and onResult picks the bean type from this value.
     */
    private var mBlockType = "0"
    private var mRequestUrl = ""
    private var mBlockId = ""
    private var mBlockTitle = ""
    /**
     * Chooses which extra query parameters translateDataUrl adds and, for block type 8, which bean
     * onResult parses into.
     */
    private var mIsAi = "0"
    /**
     * "1" or "2" makes setUpDataSize ask for 50 items; any other value asks for 20.
     */
    private var mAiStyle = "0"
    /**
     * Last parsed response bean; it is null before the first result and again after destroy.
     */
    private var mData: Any? = null
    private var mListener: AutoResultListener? = listener
    /**
     * 区块中最大的数量
     */
    private var mBlockMaxCount = 8
    /**
     * Created only for block types 6 and 8, so getDataList, getRandom and the refresh button do
     * nothing or return null for other blocks.
     */
    private var mAutoDataHelper: PageDataStore? = null
    /**
     * 是否是自动数据区块
     */
    private var mIsAutoData = false
    /**
     * 数据 URL 的参数
     */
    private var mRequestBody: RequestBody? = null
    /**
     * Kept so that destroy can unregister this observer from the same Lifecycle it was added to.
     */
    private var mLifecycle: Lifecycle? = null

    /**
     * Joins the non-empty arguments with "|", skipping null and empty ones; concat("A", null, "B")
     * gives "A|B", and concat(null, "") gives "".
     */
    private fun concat(vararg params: String?): String {
        val result = StringBuilder()
        for (param in params) {
            if (TextUtils.isEmpty(param)) {
                continue
            }

            if (result.isNotEmpty()) {
                result.append("|")
            }

            result.append(param)
        }

        return result.toString()
    }

    /**
     * A null value gives "" instead of throwing; a malformed percent escape still makes URLDecoder
     * throw.
     */
    private fun decode(value: String?): String {
        if (value != null) {
            return URLDecoder.decode(value, "UTF-8")
        }

        return ""
    }

    /**
     * A null value gives "", so concat's empty result is still appended as an empty parameter
     * value.
     */
    private fun encode(value: String?): String {
        if (value != null) {
            return URLEncoder.encode(value, "UTF-8")
        }

        return ""
    }

    /**
     * Only the sceneType query key is read. With fromPage "search_" and sceneType=hot, the map
     * gets section_id "search_hot", sceneType "search_hot" and the search page label. A URL
     * without sceneType gives an empty map, and any fromPage other than the three listed leaves
     * page_type "".
     */
    private fun getUrlValue(url: String?): HashMap<String, String> {
        val result = hashMapOf<String, String>()
        url?.run {
            val params = StringHelper.parseQueryParams(this)
            params.keys.forEach {
                if (TextUtils.equals(KEY_SCENE_TYPE, it)) {
                    val sceneValue = params[it]
                    val sectionId = fromPage + sceneValue
                    val sceneType = fromPage + sceneValue
                    var pageType = ""
                    when (fromPage) {
                        FROM_DEFAULT -> {
                            pageType = "推荐位"
                        }
                        FROM_SEARCH -> {
                            pageType = "搜索"
                        }
                        FROM_MINE -> {
                            pageType = "我的"
                        }
                    }

                    result[KEY_PAGE_TYPE] = pageType
                    result[KEY_SECTION_ID] = sectionId
                    result[KEY_SCENE_TYPE] = sceneType
                }
            }
        }

        return result
    }

    /**
     * Falls back to def when the key is absent, so a URL without sceneType yields "".
     */
    private fun safeGetString(map: HashMap<String, String>, text: String, def: String): String {
        if (map.containsKey(text)) {
            val value = map[text]
            if (value is String) {
                return value.toString()
            }
        }

        return def
    }

    /**
     * 为类型 8 的区块拼接请求地址的参数
     * 其他类型返回 null
     */
    private fun translateDataUrl(context: Context, page: Page, url: String?, intent: Intent?): String? {
        if ("8" == page.blockType) {
            val params = getUrlValue(decode(url))
            reportSceneForPage(safeGetString(params, KEY_SCENE_TYPE, ""), context, fromPage, page, TAG)
            val containsUUID = BootGuide.getBaseUrl("BIG_DATA_IS_CONTAINS_UUID")
            val result = StringBuilder(url ?: return null)
            params?.apply {
                // 以下参数在所有推荐中都需要添加
                result.append("&appKey=")
                        .append(Libs.get().getAppKey()).append("&channelCode=")
                        .append(Libs.get().getChannelId())
                        .append("&version=")
                        .append(VersionUtils.getVersion(context))
                        .append("&uuid=")
                        .append(if ("1" == containsUUID) "" else StorageManager.getConfig().getString(Constant.UUID_KEY, ""))
                // isAI "0" only adds parameters for search variants: isSearch "1" sends the
                // intent's actors and directors joined by "|" with size 20, and "2" sends a fixed
                // page 1, size 6.
                if (mIsAi == "0") {
                    if ("1" == page.isSearch) {
                        val actor = intent?.getStringExtra("actors")
                        val directors = intent?.getStringExtra("directors")
                        result.append("&actorsOrDirector=").append(encode(concat(actor, directors)))
                        result.append("&size=").append("20")
                    }
                    if ("2" == page.isSearch) {
                        result.append("&page=1").append("&size=6")
                    }
                } else if (mIsAi == "1") {
                    // field carries the prefixed scene value built by getUrlValue, for example
                    // "content_x", not the raw query value.
                    result.append("&field=").append(safeGetString(params, KEY_SCENE_TYPE, ""))
                            .append("&userid=").append(StorageManager.getEditor().getUserId())
                            .append("&versionCode=").append(SystemUtils.getVersionCode(Libs.get().getContext()))
                            .append("&provinceCode=").append(CityCodeManager.getProvinceCode2())
                            .append("&cityCode=").append(CityCodeManager.getCityCode2())
                    // Exit pages ask for 20 items here; setUpDataSize later writes size again into
                    // the request body.
                    if (fromPage == FROM_EXIT) {
                        result.append("&size=").append("20")
                    }
                    // A nonzero set_recommend setting sends isRecommend=false; the default 0 sends
                    // true.
                    result.append("&isRecommend=").append(if (StorageManager.getConfig().getInt("set_recommend", 0) != 0) "false" else "true")

                } else if (mIsAi == "3") {
                    result.append("&size=20")
                } else if ("4" == mIsAi) {
                    result.append("&customContentType=TC")
                            .append("&isRecommend=true")
                } else if ("5" == mIsAi) {
                    result.append("&field=related_recommend")
                            .append("&size=20")
                            .append("&contentId=").append(intent?.getStringExtra("contentId"))
                            .append("&contentType=").append(intent?.getStringExtra("contentType"))
                            .append("&videoType=").append(intent?.getStringExtra("videoType"))
                } else if ("6" == mIsAi) {
                    result.append("&size=20")
                            .append("&contentId=").append(intent?.getStringExtra("contentId"))
                            .append("&tcCode=").append(intent?.getStringExtra("tcCode"))
                            .append("&contentType=").append(intent?.getStringExtra("contentType"))
                            .append("&videoType=").append(run {
                                // An absent or empty videoType extra is sent as all_category.
                                val videoType = intent?.getStringExtra("videoType")
                                if (videoType == null || videoType.isEmpty()) {
                                    "all_category"
                                } else {
                                    videoType
                                }
                            })
                } else if ("7" == mIsAi) {
                    // isAI "7" sends user and location data but no field or size; setUpDataSize
                    // adds limit for this case.
                    result.append("&userid=").append(StorageManager.getEditor().getUserId())
                            .append("&versionCode=").append(SystemUtils.getVersionCode(Libs.get().getContext()))
                            .append("&provinceCode=").append(CityCodeManager.getProvinceCode2())
                            .append("&cityCode=").append(CityCodeManager.getCityCode2())
                }
            }

            return result.toString()
        }

        return null
    }

    /**
     * Null-safe, so calling it twice is harmless; it leaves mListener set, whereas onDestroy also
     * clears it.
     */
    fun destroy() {
        mLifecycle?.removeObserver(this)
        mLifecycle = null
        mPresenter?.destroy()
        mPresenter = null
        mData = null
    }

    /**
     * 获取从网络请求到的数据， 请判断类型时候和业务相符
     * 目前支持的类型有
     * SensorAutoData
     * SensorAutoTVData
     * AutoSuggest
     * AutoBlock
     * AutoThemeSuggest
     * 调用之前先判断数据是否存在
     * @see isSupportedAutoDataType
     */
    fun getData(): Any? {
        return mData
    }

    /**
     * Each bean type hands its own item list to PageDataStore.toDataList. For AutoThemeSuggest,
     * the header ids are first copied onto every item. The returned list then goes through
     * setSensorIsUpload, and any other bean type yields null.
     */
    fun getDataList(): List<Any>? {
        return when (mData) {
            is AutoBlock -> {
                val tmp = (mData as AutoBlock)
                mAutoDataHelper?.toDataList(tmp.rows)
            }
            is SensorAutoData -> {
                val tmp = (mData as SensorAutoData)
                mAutoDataHelper?.toDataList(tmp.data)
            }
            is SensorAutoTVData -> {
                val tmp = (mData as SensorAutoTVData)
                mAutoDataHelper?.toDataList(tmp.data)
            }
            is AutoSuggest -> {
                val tmp = (mData as AutoSuggest)
                mAutoDataHelper?.toDataList(tmp.data)
            }
            is AutoThemeSuggest -> {
                val tmp = (mData as AutoThemeSuggest)
                // The copy runs only when size is positive, so an empty theme list is passed on
                // unchanged.
                if (tmp.size > 0) {
                    tmp.data.forEach {
                        it.logId = tmp.logId
                        it.expId = tmp.expId
                        it.strategyId = tmp.strategyId
                        it.thBlockCode = tmp.thBlockCode
                    }
                }
                mAutoDataHelper?.toDataList(tmp.data)
            }
            else -> null
        }?.apply {
            setSensorIsUpload(this)
        }
    }

    /**
     * 标记数据是否在展示列表中：在列表中的为 0，其余为 1
     */
    private fun setSensorIsUpload(showData: List<Any>?) {
        // Compares every item in mData with every shown item by contentId. With items A, B and C
        // and shown items A and C, A and C get 0 and B gets 1. Shown entries of another class
        // never match, so those items stay 1, and exceptions are printed and swallowed.
        if (showData == null) {
            return
        }
        try {
            when (mData) {
                is AutoBlock -> {
                    val tmp = (mData as AutoBlock)
                    tmp.rows?.forEach {
                        it.upload = 1
                        loop@
                        for (showDatum in showData) {
                            if (showDatum is Row && TextUtils.equals(it.contentId, showDatum.contentId)) {
                                it.upload = 0
                                break@loop
                            }
                        }
                    }
                }
                is SensorAutoData -> {
                    val tmp = (mData as SensorAutoData)
                    tmp.data?.forEach {
                        it.isUpload = 1
                        loop@
                        for (showDatum in showData) {
                            if (showDatum is SensorAutoData.DataBean && (TextUtils.equals(it.contentId, showDatum.contentId))) {
                                it.isUpload = 0
                                break@loop
                            }
                        }
                    }
                }
                is SensorAutoTVData -> {
                    val tmp = (mData as SensorAutoTVData)
                    tmp.data?.forEach {
                        it.isUpload = 1
                        loop@
                        for (showDatum in showData) {
                            if (showDatum is TVData && (TextUtils.equals(it.contentId, showDatum.contentId))) {
                                it.isUpload = 0
                                break@loop
                            }
                        }
                    }
                }
                is AutoSuggest -> {
                    val tmp = (mData as AutoSuggest)
                    tmp.data?.forEach {
                        it.isUpload = 1
                        loop@
                        for (showDatum in showData) {
                            if (showDatum is AutoSuggest.DataBean && (TextUtils.equals(it.contentId, showDatum.contentId))) {
                                it.isUpload = 0
                                break@loop
                            }
                        }
                    }
                }
                is AutoThemeSuggest -> {
                    // The header ids are copied here again because getRandom reaches this method
                    // without passing through getDataList.
                    val tmp = (mData as AutoThemeSuggest)
                    tmp.data?.forEach {
                        it?.logId = tmp.logId
                        it?.expId = tmp.expId
                        it?.strategyId = tmp.strategyId
                        it?.thBlockCode = tmp.thBlockCode
                        it?.isUpload = 1
                        loop@
                        for (showDatum in showData) {
                            if (showDatum is AutoThemeSuggest.DataBean && (TextUtils.equals(it?.contentId, showDatum.contentId))) {
                                it?.isUpload = 0
                                break@loop
                            }
                        }
                    }
                }
            }
        } catch (e:Exception) {
            e.printStackTrace()
        }


    }

    /**
     * Returns mData unchanged when it is one of the five known bean types, and null otherwise.
     */
    fun getDataType(): Any? {
        return when (mData) {
            is AutoBlock -> {
                mData as AutoBlock
            }
            is SensorAutoData -> {
                mData as SensorAutoData
            }
            is SensorAutoTVData -> {
                mData as SensorAutoTVData
            }
            is AutoSuggest -> {
                mData as AutoSuggest
            }
            is AutoThemeSuggest -> {
                TvLogHelper.debug(TAG, "getDataType: $mData")
                mData as AutoThemeSuggest
            }
            else -> null
        }
    }

    /**
     * Takes a random selection from PageDataStore and flags which items of mData it contains; it
     * is null without a store.
     */
    fun getRandom(): List<Any>? {
        val tmp = mAutoDataHelper?.randomList()
        setSensorIsUpload(tmp)
        return tmp
    }

    /**
     * Packs the block's identity and final request URL so that a smart-theme detail screen can
     * repeat the same request; select_position is fixed at 20.
     */
    fun getSmartDetailParams(): HashMap<String, String> {
        val extras = mutableMapOf<String, String>()
        // 智能主题的数据 URL
        extras["contentUUID"] = mRequestUrl
        // 是否是AI的数据类型
        extras["isAi"] = mIsAi
        extras["block_type"] = mBlockType
        extras["actionType"] = "OPEN_SMART_THEME_DETAIL"
        extras["block_title"] = mBlockTitle
        extras["block_id"] = mBlockId
        extras["aiStyle"] = mAiStyle
        extras["contentType"] = "SMART_THEME"
        extras["store_code"] = ScopedCache.keyOf(context)
        extras["select_position"] = OPEN_SMART_DETAIL_MIN_COUNT.toString()
        // mutableMapOf creates a LinkedHashMap, which is a HashMap, so this cast succeeds.
        return extras as HashMap<String, String>
    }

    /**
     * True for block types 6 and 8 even when no request was sent because the programs were missing
     * or the URL was null.
     */
    fun isAutoData(): Boolean {
        return mIsAutoData
    }

    /**
     * 是否使用刷新按钮
     */
    fun isEnableRefreshBtn(button: View?) {
        // Does nothing when no PageDataStore exists, that is, for block types other than 6 and 8.
        mAutoDataHelper?.bindRefreshButton(button)
    }

    /**
     * 判断AutoData是否是支持的类型
     */
    fun isSupportedAutoDataType(data: Any?): Boolean {
        // Accepts only the five bean types and only when their item list is non-null and
        // non-empty.
        return when (data) {
            is SensorAutoTVData -> {
                (data.data?.size ?: 0) > 0
            }
            is AutoSuggest -> {
                (data.data?.size ?: 0) > 0
            }
            is AutoBlock -> {
                (data.rows?.size ?: 0) > 0
            }
            is SensorAutoData -> {
                (data.data?.size ?: 0) > 0
            }
            is AutoThemeSuggest -> {
                (data.data?.size ?: 0) > 0
            }
            else -> false
        }
    }

    /**
     * Runs only after setLifeCycle has registered this object; it also drops the listener so no
     * callbacks arrive after destruction.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        destroy()

        mLifecycle?.removeObserver(this)
        mLifecycle = null

        mListener = null
    }

    /**
     * Errors go straight to the listener; mData keeps its previous value.
     */
    override fun onError(code: String?, desc: String?) {
        mListener?.onError(code, desc)
    }

    /**
     * Block type 6 always gives AutoBlock. Block type 8 picks the bean by isAI, so "6" gives
     * SensorAutoTVData, and "0", "4" or any unlisted value gives AutoSuggest. Other block types
     * leave mData untouched, but it is still cached and reported.
     */
    override fun onResult(result: String, extends: java.util.HashMap<*, *>) {
        if ("6" == mBlockType) {
            mData = JsonUtil.fromJson(result, AutoBlock::class.java)
        } else if ("8" == mBlockType) {
            when (mIsAi) {
                "1" -> {
                    mData = JsonUtil.fromJson(result, SensorAutoData::class.java)
                }
                "3" -> {
                    mData = JsonUtil.fromJson(result, SensorAutoShortData::class.java)
                }
                "5" -> {
                    mData = JsonUtil.fromJson(result, SensorAutoData::class.java)
                }
                "6" -> {
                    mData = JsonUtil.fromJson(result, SensorAutoTVData::class.java)
                }
                "7" -> {
                    val tmp = JsonUtil.fromJson(result, AutoThemeSuggest::class.java)
                    mData = tmp
                }
                else -> {
                    mData = JsonUtil.fromJson(result, AutoSuggest::class.java)
                }
            }
        }

        // Nothing is cached when the context has no ScopedCache.
        ScopedCache.findByContext(context)?.put(mBlockId, mData)
        mListener?.onResult(this, mData)
    }

    /**
     * The stored count is used by init only when it runs; after construction, an existing
     * PageDataStore is updated directly.
     */
    fun setBlockMaxCount(maxCount: Int) {
        mBlockMaxCount = maxCount
        mAutoDataHelper?.setMaxCount(maxCount)
    }

    /**
     * Passing null clears the reference without unregistering from a previously set Lifecycle.
     */
    fun setLifeCycle(lifeCycle: Lifecycle?) {
        mLifecycle = lifeCycle
        mLifecycle?.addObserver(this)
    }

    /**
     * Property initializers run in textual order, so this null assignment runs before the init
     * block below creates the presenter; placed after init, it would wipe the presenter out.
     */
    private var mPresenter: DefaultConstract.DefaultPresenter? = null

    private fun setUpDataSize() {
        // For example, aiStyle "2" gives 50 items and aiStyle "0" gives 20.
        val isNotSmartRecommend = mAiStyle == "1" || mAiStyle == "2"
        // isAi 为 7 时数量参数为 limit，其余为 size
        if (mIsAi == "7") {
            mRequestBody?.params?.set("limit", if (!isNotSmartRecommend) {
                "20"
            } else {
                "50"
            })
        } else {
            mRequestBody?.params?.set("size", if (!isNotSmartRecommend) {
                "20"
            } else {
                "50"
            })
        }
    }

    /**
     * Only the first program's dataUrl is used. setUpDataSize must run before toUrl so that the
     * sent URL carries the size or limit value. The request starts inside the constructor, so
     * results may arrive before the caller has attached a lifecycle.
     */
    init {
        page?.apply {
            mBlockId = this.blockId ?: ""
            mBlockTitle = this.blockTitle ?: ""
            mBlockType = this.blockType ?: "0"
            // Unlike the other fields, aiStyle is copied without a fallback value.
            mAiStyle = this.aiStyle
            mIsAi = this.isAI ?: "0"
            if ("6" == mBlockType || "8" == mBlockType) {
                mAutoDataHelper = PageDataStore()
                mAutoDataHelper?.setMaxCount(mBlockMaxCount)
                mAutoDataHelper?.bindPage(this)
                val programList = programs
                mIsAutoData = true
                if (!programList.isNullOrEmpty()) {
                    val site = programList[0]
                    val requestUrl = translateDataUrl(context, this, site.dataUrl, intent)
                    if (requestUrl != null) {
                        mRequestBody = toRequestBody(requestUrl)
                        if (mPresenter == null) {
                            mPresenter = DefaultConstract.DefaultPresenter(this@AutoData)
                        }

                        setUpDataSize()
                        // Falls back to the translated URL when the request body cannot rebuild
                        // one.
                        mRequestUrl = mRequestBody?.toUrl() ?: requestUrl
                        val extras = HashMap<String, String>()
                        extras["url"] = mRequestUrl
                        extras["index"] = "0"
                        mPresenter?.request(mRequestUrl, extras)
                    }
                }
            }
        }
    }

    /**
     * The FROM_ values are prefixes that getUrlValue puts before the sceneType value to form
     * section ids.
     */
    companion object {
        const val KEY_PAGE_TYPE = "page_type"
        const val KEY_SECTION_ID = "section_id"
        const val KEY_SCENE_TYPE = "sceneType"
        /**
         * Sent as select_position in getSmartDetailParams.
         */
        private const val OPEN_SMART_DETAIL_MIN_COUNT = 20
        const val FROM_MAIN_ACTIVITY = ""
        const val FROM_EXIT = "exit_"
        const val FROM_PAY = "pay_"
        const val FROM_DEFAULT = "content_"
        const val FROM_MINE = "mine_"
        const val FROM_RETENTION = "paystay_"
        const val FROM_SEARCH = "search_"
    }


    /**
     * 数据加载的监听对象
     */
    interface AutoResultListener {
        /**
         * Receives the code and description from a failed request unchanged.
         */
        fun onError(code: String?, desc: String?)
        /**
         * Receives this instance and the parsed bean, which may be null; block types other than 6
         * and 8 receive the unchanged mData.
         */
        fun onResult(autoData: AutoData, data: Any?)
    }
}
