/*
 * Supplies match and schedule data to screens as an Android ViewModel. Most requests go through
 * launchRequest, which runs a service call on the IO dispatcher inside a Main-bound supervisor
 * scope. It then hands the result to both the registered MatchView and a per-call callback.
 * Content, sub-content and page lookups use CmsRequests callbacks instead. refresh schedules a
 * repeating action whose period is read from a remote JSON config keyed by MatchFrom, and the
 * cleared flag set in onCleared stops late results and errors from reaching listeners.
 */
package com.renrofen.plugin.details.view

import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.renrofen.cms.BootGuide
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.Request
import com.renrofen.cms.bean.MatchBean.CateNode
import com.renrofen.cms.bean.MatchBean.Match
import com.renrofen.cms.bean.MatchBean.MatchResult
import com.renrofen.cms.bean.MatchBean.MatchTime
import com.renrofen.cms.bean.MatchBean.TxMatchContent
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.bean.RaceSubContent
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.cms.service.MatchService
import com.renrofen.gson.reflect.TypeToken
import com.renrofen.libs.Libs
import com.renrofen.log.TvLogHelper
import com.renrofen.utils.JsonUtil
import io.reactivex.disposables.Disposable
import java.security.InvalidParameterException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class RaceScheduleMatchModel : ViewModel() {
    /**
     * Supervisor parent for every launched request and periodic task: a failing child does not
     * cancel its siblings, and cancelling the scope in onCleared stops them all.
     */
    private val job: CompletableJob = SupervisorJob()
    /**
     * The Main dispatcher means onResult, errorBack and periodic actions run on the main thread;
     * only the request blocks switch to IO.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main + job)
    private val service: MatchService = Request.create<MatchService>(MatchService::class.java)

    // View 回调中转
    private var view: MatchView? = null
    private var pending: Disposable? = null
    /**
     * Set once in onCleared and checked after each request and in the error handler, so nothing is
     * delivered after the ViewModel is gone.
     */
    private var cleared = false

    val startTime = System.nanoTime()

    /**
     * Chooses which key of the refresh config (schedule, block or details) refresh reads its
     * period from.
     */
    enum class MatchFrom {
        SCHEDULE,
        BLOCK,
        DETAILS
    }

    /**
     * Only one view is held: a later call replaces the earlier one, and onCleared drops it. Every
     * launchRequest-based method and fetchPageBottom notify it as well as their own callback.
     */
    fun setView(view: MatchView) {
        this.view = view
    }

    /**
     * The code is the server's errorCode on a failed MatchResult, A900000 for an empty parameter,
     * -1 for any other exception, and whatever the CMS layer passes on the CMS paths.
     */
    interface ErrorCallback {
        fun onFailed(code: String?, desc: String?, throwable: Throwable? = null)
    }

    interface CategoryCallback : ErrorCallback {
        fun onCategoryTree(result: MatchResult<List<CateNode>>?)
    }

    interface MatchListCallback : ErrorCallback {
        fun onMatchListResult(result: MatchResult<List<Match>>?)
    }

    interface MatchTimesCallback : ErrorCallback {
        fun onMatchTimes(result: MatchResult<List<MatchTime>>?)
    }

    interface ContentCallback : ErrorCallback {
        fun onContent(content: RaceContent?)
    }

    interface ProgramCallback : ErrorCallback {
        fun onProgram(program: Program?)
    }

    interface SubContentCallback : ErrorCallback {
        fun onSubContents(list: List<RaceSubContent?>?)
    }

    interface TxContentCallback : ErrorCallback {
        fun onTxContent(result: MatchResult<TxMatchContent>?)
    }

    interface TxSubContentsCallback : ErrorCallback {
        fun onTxSubContents(result: MatchResult<List<TencentSubContent>>?)
    }

    interface TxSuggestCallback : ErrorCallback {
        fun onTxSuggest(result: MatchResult<List<TxMatchContent>>?)
    }

    /**
     * Aggregates the callbacks the view receives. Content and sub-content results are not part of
     * it, so fetchContentInfo and fetchSubContents reach only their callback argument.
     */
    interface MatchView : CategoryCallback, MatchListCallback, MatchTimesCallback, ProgramCallback, TxContentCallback, TxSubContentsCallback, TxSuggestCallback

    /**
     * This throws, and launchRequest reports code "A900000" to errorBack. The throw stops the request block
     * before the service call is made.
     */
    private fun checkNotEmpty(str: String?, text: String, errorBack: ErrorCallback?) {
        if (TextUtils.isEmpty(str)) {
            val e = InvalidParameterException(text)
            throw e
        }
    }

    /**
     * Same rule for lists: null or empty throws InvalidParameterException, which
     * CoroutineErrorHandler turns into code A900000.
     */
    private fun checkListNotEmpty(list: List<*>?, text: String, errorBack: ErrorCallback?) {
        if (null == list || list.isEmpty()) {
            val e = InvalidParameterException(text)
            throw e
        }
    }

    // 协程版本的基础请求下发：result -> onResult
    private fun <T> launchRequest(block: suspend CoroutineScope.() -> T,
                                  onResult: (T?) -> Unit = {},
                                  errorBack: (String?, String?, Throwable?) -> Unit = { _, _, _ -> }): Job {
        // Every request runs its block on the IO dispatcher and delivers on Main. The handler
        // turns any exception thrown by the block, including those from checkNotEmpty, into
        // errorBack with code "-1", or "A900000" for an empty parameter. The parent is a SupervisorJob, so one failed request does not
        // cancel the others.
        return scope.launch(CoroutineErrorHandler(errorBack)) {
            val finalResult = withContext(Dispatchers.IO) {
                block.invoke(this)
            }
            // withContext can return after clearing happened during the IO call; this check drops
            // the result so no view or callback hears from a cleared ViewModel.
            if (cleared) return@launch
            // Server results are judged by errorCode, and only "0" counts as success. For example,
            // errorCode "2001" with message "x" becomes errorBack("2001", "x", null). A null
            // result is not a MatchResult, so it reaches onResult as null.
            if (finalResult is MatchResult<*>) {
                if (finalResult?.errorCode == "0") {
                    onResult.invoke(finalResult)
                } else {
                    errorBack.invoke(finalResult?.errorCode, finalResult?.errorMessage, null)
                }
            } else {
                onResult.invoke(finalResult)
            }
        }
    }

    // 先等待 initialDelay 秒执行一次，之后每隔 repeatSeconds 秒重复执行
    private fun launchPeriodic(coroutineScope: CoroutineScope, initialDelay: Long, repeatSeconds: Long, action: () -> Unit): Deferred<Unit> {
        // Runs as async in the Main scope, so action runs on the main thread and the Deferred is
        // cancelled with the scope. Both times are in seconds and are multiplied by 1000 for
        // delay.
        return coroutineScope.async {
            // Zero or a negative value, including the -1 that refresh keeps when autoRefresh is
            // false, runs action at once.
            if (initialDelay > 0) {
                delay(initialDelay * 1000)
            }
            action.invoke()
            // A period of zero or less makes this a one-shot task.
            if (repeatSeconds <= 0) {
                return@async
            }
            // isActive and the cancellable delay end the loop once the job or the scope is
            // cancelled.
            while (isActive) {
                delay(repeatSeconds * 1000)
                action.invoke()
            }
        }
    }

    /**
     * Returns the periodic job so the caller can cancel it. Example: from SCHEDULE with
     * initialDelay -1 and config {"schedule":"60"}, the period is 60 and the delay is 60, so
     * action first runs after 60 s and then every 60 s. With autoRefresh false the config is
     * skipped, the period stays at the default 120, and the -1 delay runs action immediately.
     */
    fun refresh(
        initialDelay: Long = -1,
        from: MatchFrom,
        autoRefresh: Boolean = true,
        defaultRefreshPeriod: Long = 120,
        action: () -> Unit): Job {
        var refreshDelay = initialDelay
        var refreshPeriod = defaultRefreshPeriod
        if (autoRefresh) {
            try {
                val refreshConfig = BootGuide.getBaseUrl("MATCH_REFRESH_CONFIG")
                // A config that is not a JSON object leaves the default period in place. The delay
                // below still follows that period.
                if (refreshConfig.startsWith("{")) {
                    val refreshObj = JSONObject(refreshConfig)
                    when(from) {
                        MatchFrom.SCHEDULE -> {
                            // getString throws when the key is missing, which lands in the catch
                            // and keeps defaultRefreshPeriod, as does a value that is not a
                            // number, or is zero or less.
                            val value = refreshObj.getString("schedule").toLongOrNull() ?: 0
                            if (value > 0) {
                                refreshPeriod = value
                            }
                        }
                        MatchFrom.BLOCK -> {
                            val value = refreshObj.getString("block").toLongOrNull() ?: 0
                            if (value > 0) {
                                refreshPeriod = value
                            }
                        }
                        MatchFrom.DETAILS -> {
                            val value = refreshObj.getString("details").toLongOrNull() ?: 0
                            if (value > 0) {
                                refreshPeriod = value
                            }
                        }
                    }
                }
                // -1 means no explicit delay was given, so the first run waits one full period.
                if (refreshDelay == -1L) {
                    refreshDelay = refreshPeriod
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Discards any partial result. Malformed JSON, for instance, ends here with the
                // default period.
                refreshPeriod = defaultRefreshPeriod
                if (refreshDelay == -1L) {
                    refreshDelay = refreshPeriod
                }
            }
        }
        return launchPeriodic(scope, refreshDelay, refreshPeriod, action)
    }

    // 获取赛事二级目录
    fun getCategoryTree(callback: CategoryCallback?): Job {
        // Takes no parameter, so it cannot reach the A900000 path. Results and errors go to the
        // view first, then to the callback.
        return launchRequest<MatchResult<List<CateNode>>?>(
                block = { service.getCompetitionCateList(Libs.get().appKey, Libs.get().channelId) },
                onResult = {
                    view?.onCategoryTree(it)
                    callback?.onCategoryTree(it)
                },
                errorBack = { code, desc, throwable ->
                    view?.onFailed(code, desc, throwable)
                    callback?.onFailed(code, desc, throwable)
                })
    }

    // 赛事名称信息获取与排序接口
    fun getMatchAutoCompetitions2(categoryId: String?, callback: MatchListCallback?): Job {
        // An empty categoryId throws inside the block before the service is called, and both
        // listeners get A900000 with the given message.
        return launchRequest<MatchResult<List<Match>>?>(
                block = {
                    checkNotEmpty(categoryId, "栏目ID为空", callback)
                    service.getAutoCompetitions2(Libs.get().appKey, Libs.get().channelId, categoryId)
                },
                onResult = {
                    view?.onMatchListResult(it)
                    callback?.onMatchListResult(it)
                },
                errorBack = { code, desc, throwable ->
                    view?.onFailed(code, desc, throwable)
                    callback?.onFailed(code, desc, throwable)
                })
    }

    /**
     * block configures the collector through setResultBlock and setErrorBlock before the request
     * starts, so the lambdas are in place when the answer arrives. The view is notified too, since
     * this goes through getMatchAutoCompetitions2.
     */
    fun requestMatchAutoCompetitions(categoryId: String?, block: ResultCollector<MatchResult<List<Match>>>.() -> Unit): Job {
        val collector = ResultCollector<MatchResult<List<Match>>>()
        collector.block()
        return getMatchAutoCompetitions2(categoryId, ResultForwarder(collector))
    }

    /**
     * Adapts MatchListCallback onto the collector: list results become onResult, and failures pass
     * straight through.
     */
    private class ResultForwarder(val collector: ResultCollector<MatchResult<List<Match>>>): MatchListCallback {
        override fun onFailed(code: String?, desc: String?, throwable: Throwable?) {
            collector.onFailed(code, desc, throwable)
        }

        override fun onMatchListResult(result: MatchResult<List<Match>>?) {
            collector.onResult(result)
        }

    }

    // 根据推荐位获取赛事列表
    fun getMatchBlockList(categoryId: String?, callback: MatchListCallback?): Job {
        // Same validation and delivery as getMatchAutoCompetitions2, against the block endpoint.
        return launchRequest<MatchResult<List<Match>>?>(
                block = {
                    checkNotEmpty(categoryId, "栏目ID为空",callback)
                    service.getTxMatchForBlock(Libs.get().appKey, Libs.get().channelId, categoryId)
                },
                onResult = {
                    view?.onMatchListResult(it)
                    callback?.onMatchListResult(it)
                },
                errorBack = { code, desc, throwable ->
                    view?.onFailed(code, desc, throwable)
                    callback?.onFailed(code, desc, throwable)
                })
    }

    // 根据推荐位上比赛接口
    fun getMatchByMatchIds(blocks: List<Program?>?, callback: MatchListCallback?): Job? {
        return launchRequest<MatchResult<List<Match>>?>(
                block = {
                    checkListNotEmpty(blocks, "推荐位列表为空",callback)

                    val matchIds = blocks!!.joinToString("|") { "${it?.l_contentType}_${it?.l_id}" }
                    service.getMatchByBlockIds(Libs.get().appKey, Libs.get().channelId, matchIds)
                },
                onResult = {
                    view?.onMatchListResult(it)
                    callback?.onMatchListResult(it)
                },
                errorBack = { code, desc, throwable ->
                    view?.onFailed(code, desc, throwable)
                    callback?.onFailed(code, desc, throwable)
                })
    }

    /**
     * Same collector pattern as requestMatchAutoCompetitions, for the lookup by block entries.
     */
    fun requestMatchByMatchIds(blocks: List<Program>?, block: ResultCollector<MatchResult<List<Match>>>.() -> Unit): Job? {
        val collector = ResultCollector<MatchResult<List<Match>>>()
        collector.block()
        return getMatchByMatchIds(blocks, BlockResultForwarder(collector))
    }

    private class BlockResultForwarder(val collector: ResultCollector<MatchResult<List<Match>>>): MatchListCallback {
        override fun onFailed(code: String?, desc: String?, throwable: Throwable?) {
            collector.onFailed(code, desc, throwable)
        }

        override fun onMatchListResult(result: MatchResult<List<Match>>?) {
            collector.onResult(result)
        }
    }

    // 获取赛事比赛列表
    fun getMatchList(categoryId: String?, extra: String? = "", callback: MatchListCallback?):Job {
        // Same validation and delivery as the other category-based requests, against the match
        // list endpoint.
        return launchRequest<MatchResult<List<Match>>?>(
                block = {
                    checkNotEmpty(categoryId, "栏目ID为空",callback)
                    service.getNewMatchList(Libs.get().appKey, Libs.get().channelId, categoryId)
                },
                onResult = {
                    view?.onMatchListResult(it)
                    callback?.onMatchListResult(it)
                },
                errorBack = { code, desc, throwable ->
                    view?.onFailed(code, desc, throwable)
                    callback?.onFailed(code, desc, throwable)
                })
    }

    override fun onCleared() {
        super.onCleared()
        // Set before cancelling, so any result or error racing the cancel is dropped by the
        // cleared checks.
        cleared = true
        // Cancels every request and periodic job started through scope.
        scope.cancel()
        view = null
    }

    // 获取全量日期标签接口
    fun getMatchTimes(categoryId: String?, callback: MatchTimesCallback?): Job {
        // An empty categoryId yields A900000. Otherwise the date tags go to onMatchTimes on both
        // the view and the callback.
        return launchRequest<MatchResult<List<MatchTime>>?>(
                block = {
                    checkNotEmpty(categoryId, "栏目ID为空",callback)
                    service.getMatchTime(Libs.get().appKey, Libs.get().channelId, categoryId)
                },
                onResult = {
                    view?.onMatchTimes(it)
                    callback?.onMatchTimes(it)
                },
                errorBack = { code, desc, throwable ->
                    view?.onFailed(code, desc, throwable)
                    callback?.onFailed(code, desc, throwable)
                })
    }

    // 获取内容基础信息
    fun fetchContentInfo(contentId: String?, callback: ContentCallback?) {
        // Runs outside the coroutine scope, so onCleared neither cancels it nor suppresses its
        // callbacks. The try covers only exceptions thrown while issuing the request.
        try {
            CmsRequests.getNewTvCtInfo(contentId, object : CmsResultCallback {
                override fun onCmsResult(result: String?, reqId: Long) {
                    val info = JsonUtil.fromJsonType(result, object : TypeToken<ModelResult<RaceContent?>?>() {}.type) as ModelResult<RaceContent?>?
                    if (null == info || !info.isOk || null == info.data) {
                        callback?.onFailed(null, null)
                        return
                    }
                    callback?.onContent(info.data)
                }

                override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                    callback?.onFailed(code, desc)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 获取底部推荐栏目
    fun fetchPageBottom(callback: ProgramCallback?) {
        try {
            // The config is read as a JSON object holding a pageId. An empty config, an empty
            // pageId, or text that does not parse each deliver a null program to the view and the
            // callback.
            val config = BootGuide.getBaseUrl("CT_SCHEDULE_BOTTOM_RECOMMEND")
            if (config.isEmpty()) {
                view?.onProgram(null)
                callback?.onProgram(null)
                return
            }
            val json = JSONObject(config).optString("pageId")
            if (null == json || json.isEmpty()) {
                view?.onProgram(null)
                callback?.onProgram(null)
                return
            }
            // Delivery continues in PageFetchCallback, once the CMS layer answers.
            CmsRequests.getPage(json, PageFetchCallback(callback))
        } catch (e: Exception) {
            e.printStackTrace()
            view?.onProgram(null)
            callback?.onProgram(null)
        }
    }

    /**
     * Declared inner so it can reach the outer view. Keeps the first program of the first page in
     * the response.
     */
    private inner class PageFetchCallback(val callback: ProgramCallback?): CmsResultCallback {
        var program: Program? = null
            private set

        override fun onCmsError(reqId: Long, code: String?, desc: String?) {
            TvLogHelper.info(TAG, "getPage onCmsError: $code $desc")
            view?.onProgram(null)
            callback?.onProgram(null)
        }

        override fun onCmsResult(result: String?, reqId: Long) {
            try {
                TvLogHelper.info(TAG, "getPage onCmsResult ")
                val page = JsonUtil.fromJsonType(result, object : TypeToken<ModelResult<ArrayList<Page?>?>?>() {}.type) as ModelResult<ArrayList<Page?>?>?
                program = page?.data?.getOrNull(0)?.programs?.getOrNull(0)
            } catch (e: Exception) {
                TvLogHelper.error(TAG, "getPage onCmsResult Exception=$e")
            }
            // Reached on success and on a parse failure alike, so listeners get a call either way.
            // program is null when parsing failed or when the page list or program list is empty.
            view?.onProgram(program)
            callback?.onProgram(program)
        }
    }

    // 获取内容子集
    fun fetchSubContents(contentId: String?, callback: SubContentCallback?) {
        try {
            // Like fetchContentInfo, this is not tied to the scope and notifies only the callback.
            CmsRequests.getSubContents(contentId, object : CmsResultCallback {
                override fun onCmsResult(result: String?, reqId: Long) {
                    // The parsed data is handed over as it is, null included, with no status check
                    // on the ModelResult.
                    val subList = JsonUtil.fromJsonType(result, object : TypeToken<ModelResult<List<RaceSubContent?>?>?>() {}.type) as ModelResult<List<RaceSubContent?>?>?
                    callback?.onSubContents(subList?.data)
                }

                override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                    callback?.onFailed(code, desc)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 获取比赛信息接口
    fun getTxMatchContent(contentId: String?, callback: TxContentCallback?):Job {
        // Keyed by content ID rather than category: an empty ID reports A900000 with the match-ID
        // message.
        return launchRequest<MatchResult<TxMatchContent>?>(
                block = {
                    checkNotEmpty(contentId, "比赛ID为空",callback)
                    service.getTxMatchContent(Libs.get().appKey, Libs.get().channelId, contentId)
                },
                onResult = {
                    view?.onTxContent(it)
                    callback?.onTxContent(it)
                },
                errorBack = { code, desc, throwable ->
                    view?.onFailed(code, desc, throwable)
                    callback?.onFailed(code, desc, throwable)
                })
    }

    // 获取比赛子集接口
    fun getTxMatchSubContents(contentId: String?, callback: TxSubContentsCallback?):Job {
        // Same content-ID check and delivery as getTxMatchContent, for the match's sub-contents.
        return launchRequest<MatchResult<List<TencentSubContent>>?>(
                block = {
                    checkNotEmpty(contentId, "比赛ID为空",callback)
                    service.getTxMatchSubContent(Libs.get().appKey, Libs.get().channelId, contentId)
                },
                onResult = {
                    view?.onTxSubContents(it)
                    callback?.onTxSubContents(it)
                },
                errorBack = { code, desc, throwable ->
                    view?.onFailed(code, desc, throwable)
                    callback?.onFailed(code, desc, throwable)
                })
    }

    // 根据比赛ID获取相关比赛
    fun getTxMatchSuggest(contentId: String?, callback: TxSuggestCallback?):Job {
        // Same content-ID check and delivery as getTxMatchContent, for related matches.
        return launchRequest<MatchResult<List<TxMatchContent>>?>(
                block = {
                    checkNotEmpty(contentId, "比赛ID为空",callback)
                    service.getTxMatchSuggest(Libs.get().appKey, Libs.get().channelId, contentId)
                },
                onResult = {
                    view?.onTxSuggest(it)
                    callback?.onTxSuggest(it)
                },
                errorBack = { code, desc, throwable ->
                    view?.onFailed(code, desc, throwable)
                    callback?.onFailed(code, desc, throwable)
                })
    }

    /**
     * Single-result callback, implemented by ResultCollector.
     */
    interface TypedCallback<T>: ErrorCallback {
        fun onResult(data: T?)
    }

    /**
     * Holds two optional lambdas. An event whose lambda was never set is dropped without any
     * notice. The request helpers fill it in through their configuration block.
     */
    class ResultCollector<T> : TypedCallback<T> {
        private var resultBlock: ((T?) -> Unit)? = null
        private var errorBlock: ((String?, String?, Throwable?) -> Unit)? = null

        fun setErrorBlock(block: (String?, String?, Throwable?) -> Unit) {
            this.errorBlock = block
        }

        fun setResultBlock(block: (T?) -> Unit) {
            this.resultBlock = block
        }

        override fun onFailed(code: String?, desc: String?, throwable: Throwable?) {
            errorBlock?.invoke(code, desc, throwable)
        }

        override fun onResult(data: T?) {
            resultBlock?.invoke(data)
        }

    }

    /**
     * Installed on each launch, it receives any exception thrown by the request block or by the
     * result and error lambdas run in that coroutine. Nothing is reported once the ViewModel is
     * cleared.
     */
    private inner class CoroutineErrorHandler(private val error: (String?, String?, Throwable?) -> Unit)
        : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            if (cleared) return
            error.invoke(if (exception is InvalidParameterException) "A900000" else "-1", exception.message, exception)
        }
    }

    companion object {
        private const val TAG = "RaceScheduleMatchModel"

        @JvmStatic
        fun fromContext(context: Context): RaceScheduleMatchModel? {
            // Any other Context, such as an application context, yields null.
            return if (context is FragmentActivity) {
                fromActivity(context)
            } else null
        }

        @JvmStatic
        fun fromFragment(fragment: Fragment): RaceScheduleMatchModel {
            // Scoped to the fragment, so it returns a different instance from fromActivity for the
            // same screen.
            return ViewModelProviders.of(fragment)[RaceScheduleMatchModel::class.java]
        }

        @JvmStatic
        fun fromActivity(activity: FragmentActivity): RaceScheduleMatchModel {
            // Every caller that passes the same activity gets the same instance, kept until that
            // activity's ViewModels are cleared.
            return ViewModelProviders.of(activity)[RaceScheduleMatchModel::class.java]
        }
    }
}
