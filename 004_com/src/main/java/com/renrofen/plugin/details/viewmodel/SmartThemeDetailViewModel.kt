/*
 * Backs a detail screen that loads a block's item list from the CMS and tracks which item is
 * playing. loadIntent or setParams must run first, since requestData reads the block type, isAi,
 * aiStyle, store code and block id that they store. requestData either serves a list cached for
 * the store or fetches JSON on the IO dispatcher, parses it into a type picked by block type and
 * isAi, caches it and posts it with the start index. changePlay posts an item's image and asks
 * MTaskManager for its play list, keeping only answers for the latest request. All work runs in
 * one MainScope, which onCleared cancels.
 */
package com.renrofen.plugin.details.viewmodel

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renrofen.ScopedCache
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.RequestBody
import com.renrofen.cms.bean.AutoBlock
import com.renrofen.cms.bean.AutoSuggest
import com.renrofen.cms.bean.AutoThemeSuggest
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.ReservationDataBean
import com.renrofen.cms.bean.Row
import com.renrofen.cms.bean.SensorAutoData
import com.renrofen.cms.bean.SensorAutoShortData
import com.renrofen.cms.bean.SensorAutoTVData
import com.renrofen.cms.bean.TVData
import com.renrofen.cms.toRequestBody
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.tasks.MTaskManager
import com.renrofen.utils.JsonUtil
import com.renrofen.utils.VersionUtils
import com.renrofen.utils.parseIntOrZero
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class SmartThemeDetailViewModel : ViewModel() {
    companion object {
        private const val TAG = "SmartThemeDetailViewModel"
    }

    /**
     * Built from a failed play-list lookup's code, description and throwable, or from an uncaught
     * coroutine exception with code "-1".
     */
    data class ErrorBean(val code: String?, val desc: String?, val throwable: Throwable?)

    /**
     * Pairs a parsed list or cached value with the index to start at and the caller's extend map,
     * passed on unchanged.
     */
    data class Result(val result: Any?, val playIndex: Int, val extend: HashMap<String, String>?) {
        val resultObject: Any? get() = result
    }

    private var contentUuid: String? = null
    private var blockType: String? = null
    private var blockId: String? = null
    private var isAi: String? = null
    private var aiStyle: String? = null
    private var storeCode: String? = null
    private var requestBody: RequestBody? = null
    private var requestId: String? = null
    private var fromCard: Boolean = false
    /**
     * Stays -1 until loadIntent replaces it with the parsed select_position extra.
     */
    private var playIndex = -1

    private val scope = MainScope()

    private val playMutable = MutableLiveData<Result>()
    val playLiveData: LiveData<Result> = playMutable


    private val imageMutable = MutableLiveData<String>()
    val imageLiveData: LiveData<String> = imageMutable

    private val resultMutable = MutableLiveData<Any>()
    val resultLiveData: LiveData<Any> = resultMutable

    private val errorMutable = MutableLiveData<ErrorBean>()
    val error: LiveData<ErrorBean> = errorMutable


    /**
     * Only card launches get the channel, user id, device uuid and app version params; others send
     * the request body's params as they are.
     */
    private fun addCommonParams() {
        if (fromCard) {
            requestBody?.params?.put("channelCode", Libs.get().channelId)
            requestBody?.params?.put("userid", StorageManager.getEditor().getUserId())
            requestBody?.params?.put("uuid", Constant.UUID)
            requestBody?.params?.put("version", VersionUtils.getVersionName(Libs.get().context))
        }
    }

    /**
     * Builds a fresh request body from content_uuid before requestData runs; that method only
     * rebuilds it when contentUuid is null or empty.
     */
    fun loadIntent(intent: Intent) {
        contentUuid = intent.getStringExtra("content_uuid")
        playIndex =
            parseIntOrZero(intent.getStringExtra("select_position"))

        fromCard = intent.getBooleanExtra("from_card", false)

        requestBody = toRequestBody(contentUuid)

        val storeCode = intent.getStringExtra("store_code")
        val isAi = intent.getStringExtra("isAi")
        val blockId = intent.getStringExtra("block_id")
        val blockType = intent.getStringExtra("block_type")
        val aiStyle = intent.getStringExtra("aiStyle")

        setParams(storeCode, isAi, blockType, blockId, aiStyle)

    }

    /**
     * The url argument is used only when no content uuid came from the intent.
     */
    fun requestData(url: String?, extend: HashMap<String, String>?) {
        if (contentUuid.isNullOrEmpty()) {
            contentUuid = url
            requestBody = toRequestBody(contentUuid)
        }
        // A block loaded before is served from the store's cache
        val cache = if (!blockId.isNullOrEmpty()) {
            ScopedCache.findByKey(storeCode)?.get(blockId)
        } else {
            null
        }
        if (cache != null) {
            // A cache hit skips the page-size and common params and posts the stored value with
            // the current playIndex.
            playMutable.postValue(Result(cache, playIndex, extend))
            return
        }
        addPageSizeParam()
        addCommonParams()
        // From here contentUuid holds the full request URL, so a later fetchData passes that URL
        // and reuses the same request body; its params are put again under the same keys.
        contentUuid = requestBody?.toUrl()
        if (contentUuid.isNullOrEmpty()) {
            return
        }
        // Any exception thrown in this coroutine, including during parsing, ends in the error
        // LiveData through ExceptionHandler.
        scope.launch(ExceptionHandler(this)) {


            val responseBody = withContext(Dispatchers.IO) {
                CmsRequests.getJsonSync(contentUuid)
            }
            val body = responseBody.readStringOrEmpty()

            // The model class depends on the block type and, for type "8", on isAi; for example
            // block type "8" with isAi "3" parses SensorAutoShortData, while isAi "2" or any block
            // type other than "6" or "8" falls back to AutoSuggest.
            val ans: Any? = when (blockType) {
                "6" -> JsonUtil.fromJson(body, AutoBlock::class.java)
                "8" -> when (isAi) {
                    "5", "1" -> JsonUtil.fromJson(body, SensorAutoData::class.java)
                    "3" -> JsonUtil.fromJson(body, SensorAutoShortData::class.java)
                    "6" -> JsonUtil.fromJson(body, SensorAutoTVData::class.java)
                    "7" -> JsonUtil.fromJson(
                        body,
                        AutoThemeSuggest::class.java
                    )?.apply {
                        // For card launches each item gets the response's logId, expId and
                        // strategyId, with null replaced by an empty string; any exception here is
                        // ignored, so the parsed object is still posted.
                        if (fromCard) {
                            try {
                                if (data != null) {
                                    data?.forEach {
                                        it.logId = logId ?: ""
                                        it.expId = expId ?: ""
                                        it.strategyId = strategyId ?: ""
                                    }
                                }
                            } catch (ignore: Exception) {
                            }
                        }
                    }
                    "14" -> JsonUtil.fromJson(body, ReservationDataBean::class.java)
                    else -> JsonUtil.fromJson(body, AutoSuggest::class.java)
                }
                else -> JsonUtil.fromJson(body, AutoSuggest::class.java)
            }

            // The parsed value is cached even when parsing yields null.
            if (!blockId.isNullOrEmpty()) {
                ScopedCache.findByKey(storeCode)?.put(blockId, ans)
            }

            playMutable.postValue(Result(ans, playIndex, extend))
        }
    }

    /**
     * Sets requestId before starting the task, so the callbacks compare against the newest id.
     */
    private fun getPlayList(id: String?, contentType: String?) {
        requestId = id
        TvLogHelper.debug(
            TAG,
            "getPlayList(id=$id contentType=$contentType)"
        )
        MTaskManager.get(
            scope, contentType, id
        ) {
            // Results of an older request than the latest one are dropped
            setOnSuccess { e, result ->
                if (result?.contentId == requestId) {
                    resultMutable.postValue(e)
                } else {
                    TvLogHelper.error(
                        TAG,
                        "返回结果非最新结果（当前：$requestId  返回：${result?.contentId}），抛弃"
                    )
                }
            }
            // Errors go through the same latest-request check as results; a stale one is only
            // logged.
            setOnError { param, code, desc, t ->
                if (param?.contentId == requestId) {
                    errorMutable.postValue(ErrorBean(code, desc, t))
                } else {
                    TvLogHelper.error(
                        TAG,
                        "返回错误非最新结果（当前：$requestId  返回：${param?.contentId}），抛弃"
                    )
                }
            }
        }
    }

    /**
     * Repeats requestData with the content uuid or URL already stored.
     */
    fun fetchData(extends: HashMap<String, String>?) {
        requestData(contentUuid, extends)
    }

    /**
     * Used as the coroutine context element in requestData's launch, so the coroutine's uncaught
     * exceptions are handled here.
     */
    class ExceptionHandler(private val model: SmartThemeDetailViewModel) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable
        ) {
            model.errorMutable.postValue(ErrorBean("-1", "exception", exception))
        }
    }

    fun setParams(
        storeCode: String?,
        isAi: String?,
        blockType: String?,
        blockId: String?,
        aiStyle: String?
    ) {
        this.storeCode = storeCode
        this.isAi = isAi
        this.blockId = blockId
        this.blockType = blockType
        this.aiStyle = aiStyle
    }

    /**
     * aiStyle "1" or "2" asks for 50 items, anything else 20; isAi "7" sends the value as limit,
     * others as size, e.g. aiStyle "2" with isAi "7" gives limit=50.
     */
    private fun addPageSizeParam() {
        val size: String = if (aiStyle == "1" || aiStyle == "2") {
            "50"
        } else {
            "20"
        }
        if (isAi == "7") {
            requestBody?.params?.put("limit", size)
        } else {
            requestBody?.params?.put("size", size)
        }
    }

    /**
     * Each supported item type posts its own image field before its play list is requested; a bean
     * of any other type, or null, does nothing.
     */
    fun changePlay(bean: Any?) {
        TvLogHelper.debug(TAG,"change play -> $bean")
        when (bean) {
            is Program -> {
                imageMutable.postValue(bean.img)
                getPlayList(bean.contentId, bean.contentType)
            }
            is TVData -> {
                imageMutable.postValue(bean.tcImage)
                getPlayList(bean.contentId, bean.contentType)
            }
            is SensorAutoData.DataBean -> {
                imageMutable.postValue(bean.hImage)
                getPlayList(bean.contentId, bean.contentType)
            }
            is Row -> {
                imageMutable.postValue(bean.hImage)
                getPlayList(bean.contentId, bean.contentType)
            }
            is AutoSuggest.DataBean -> {
                imageMutable.postValue(bean.hImage)
                getPlayList(bean.contentId, bean.contentType)
            }
            is AutoThemeSuggest.DataBean -> {
                imageMutable.postValue(bean.hImage)
                getPlayList(bean.contentId, bean.contentType)
            }
        }
    }

    /**
     * Cancelling the scope stops a pending requestData fetch, and the same scope is handed to
     * MTaskManager for play-list tasks.
     */
    override fun onCleared() {
        super.onCleared()
        scope.cancel()
    }

}
