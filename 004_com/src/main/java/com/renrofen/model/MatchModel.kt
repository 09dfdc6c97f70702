/*
 * Loads match lists, match details, sub-contents, suggestions, the category tree and match times
 * from MatchService, tied to the ViewModel lifecycle. Each public fetch passes launchSafely an
 * action that checks its arguments, reads appKey and channelId from Libs and calls the service on
 * the IO dispatcher. launchSafely then sorts the reply by its errorCode and reports it first to
 * the view registered through setView and then to the per-call callback. The scope, the view and
 * isCleared are shared by all requests, and onCleared cancels the scope, sets isCleared and drops
 * the view. startPeriodicRefresh reruns a caller block on the same scope at an interval that can
 * come from remote config.
 */
package com.renrofen.model

import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.renrofen.cms.BootGuide
import com.renrofen.cms.Request
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.MatchBean.Match
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.cms.service.MatchService
import com.renrofen.libs.Libs
import io.reactivex.disposables.Disposable
import java.security.InvalidParameterException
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

class MatchModel : ViewModel() {

    /**
     * Holds one listener for every result type; setView replaces it, onCleared sets it to null,
     * and the safe calls mean that with no view only the per-call callback is told.
     */
    private var view: AllCallbacks? = null

    /**
     * Because the scope's parent is a SupervisorJob, one failed request does not cancel the scope
     * or the other running requests.
     */
    private val supervisorJob = SupervisorJob()
    /**
     * Coroutines start on the main dispatcher, so result delivery and periodic blocks run on the
     * main thread unless they switch.
     */
    private val scope = CoroutineScope(Dispatchers.Main + supervisorJob)

    private val matchService = Request.create(MatchService::class.java)

    /**
     * Set only in onCleared and checked before any result or error is delivered, so callbacks stop
     * once the model is cleared.
     */
    private var isCleared = false

    private var disposable: Disposable? = null

    /**
     * A System.nanoTime reading taken when the model is created; nothing in this class changes it,
     * so it is only useful as a difference from another nanoTime reading.
     */
    private var startTime = System.nanoTime()

    fun getStartTime(): Long {
        return startTime
    }

    /**
     * Lambda-style form of getMatchAutoCompetitions: the caller's block fills a CallbackHolder
     * through success and failure, and an adapter forwards list results and failures to it.
     */
    fun getMatchAutoCompetitionsBlock(categoryId: String?,
                                 block: CallbackHolder<MatchBean.MatchResult<List<Match>>>.() -> Unit): Job {
        val callback = CallbackHolder<MatchBean.MatchResult<List<Match>>>()
        // The block runs before the request starts, so the handlers are set before any result can
        // arrive.
        block(callback)
        return getMatchAutoCompetitions(categoryId, object : MatchListCallback {
            override fun onMatchListResult(result: MatchBean.MatchResult<List<Match>>?) {
                callback.onResult(result)
            }

            override fun onFailed(code: String?, desc: String?, throwable: Throwable?) {
                callback.onFailed(code, desc, throwable)
            }
        })
    }

    /**
     * 获取栏目下的自动赛事列表
     */
    fun getMatchAutoCompetitions(categoryId: String?, callback: MatchListCallback?): Job {
        // A null or empty categoryId throws inside the action and is reported with code "A900000";
        // the view is notified before the callback.
        return launchSafely({
            checkIdNotEmpty(categoryId, "栏目ID为空", callback)
            // Read inside the action, so the values are taken on the IO thread at request time,
            // not when the method is called.
            val appKey = Libs.get().appKey
            val channelId = Libs.get().channelId
            matchService.getAutoCompetitions2(appKey, channelId, categoryId)
        }, {
            view?.onMatchListResult(it)
            callback?.onMatchListResult(it)
        }, { code, desc, throwable ->
            view?.onFailed(code, desc, throwable)
            callback?.onFailed(code, desc, throwable)
        })
    }

    /**
     * 按栏目ID获取推荐位比赛列表
     */
    fun getMatchBlockList(categoryId: String?, callback: MatchListCallback?): Job {
        return launchSafely({
            checkIdNotEmpty(categoryId, "栏目ID为空", callback)
            val appKey = Libs.get().appKey
            val channelId = Libs.get().channelId
            matchService.getTxMatchForBlock(appKey, channelId, categoryId)
        }, {
            view?.onMatchListResult(it)
            callback?.onMatchListResult(it)
        }, { code, desc, throwable ->
            view?.onFailed(code, desc, throwable)
            callback?.onFailed(code, desc, throwable)
        })
    }

    /**
     * 获取栏目推荐相关比赛
     */
    fun getMatchByMatchIdsBlock(blockIds: List<Program>?,
                                block: CallbackHolder<MatchBean.MatchResult<List<Match>>>.() -> Unit): Job? {
        val callback = CallbackHolder<MatchBean.MatchResult<List<Match>>>()
        block(callback)
        return getMatchByMatchIds(blockIds, object : MatchListCallback {
            override fun onMatchListResult(result: MatchBean.MatchResult<List<Match>>?) {
                callback.onResult(result)
            }

            override fun onFailed(code: String?, desc: String?, throwable: Throwable?) {
                callback.onFailed(code, desc, throwable)
            }
        })
    }

    /**
     * 获取栏目推荐相关比赛
     */
    fun getMatchByMatchIds(blockIds: List<Program>?, callback: MatchListCallback?): Job? {
        // Same flow as the other fetches, but the guard rejects a null or empty blockIds list
        // before any query string is built.
        return launchSafely(action = {
            checkListNotEmpty(blockIds, "推荐位列表为空", callback)
            val builder = StringBuilder()
            blockIds?.forEach {
                if (builder.isNotEmpty()) {
                    builder.append("|")
                }
                // Entries are joined as contentType_id with "|" between them; for example,
                // programs (1, a) and (2, b) give "1_a|2_b".
                builder.append(it.l_contentType).append("_").append(it.l_id)
            }
            val appKey = Libs.get().appKey
            val channelId = Libs.get().channelId
            matchService.getMatchByBlockIds(appKey, channelId, builder.toString())
        }, onResult =  {
            view?.onMatchListResult(it)
            callback?.onMatchListResult(it)
        }, onError = { code, desc, throwable ->
            view?.onFailed(code, desc, throwable)
            callback?.onFailed(code, desc, throwable)
        })
    }

    /**
     * 赛事列表
     */
    fun getMatchList(categoryId: String?, type: String? = "", callback: MatchListCallback?): Job {
        // The query sent to the service depends only on categoryId.
        return launchSafely({
            checkIdNotEmpty(categoryId, "栏目ID为空", callback)
            val appKey = Libs.get().appKey
            val channelId = Libs.get().channelId
            matchService.getNewMatchList(appKey, channelId, categoryId)
        }, {
            view?.onMatchListResult(it)
            callback?.onMatchListResult(it)
        }, { code, desc, throwable ->
            view?.onFailed(code, desc, throwable)
            callback?.onFailed(code, desc, throwable)
        })
    }

    /**
     * Joins every callback interface so one view object can receive each kind of result and all
     * failures.
     */
    interface AllCallbacks : MatchTimeCallback, MatchListCallback, TxMatchContentCallback, TxSubContentsCallback, TxSuggestCallback, CateTreeCallback

    override fun onCleared() {
        super.onCleared()
        isCleared = true
        // Cancelling the scope stops running requests and any periodic loop started by
        // startPeriodicRefresh.
        scope.cancel()
        view = null
    }

    /**
     * Picks which key of the refresh config JSON gives the interval: "schedule", "block" or
     * "details".
     */
    enum class MatchFrom {
        SCHEDULE,
        BLOCK,
        DETAILS
    }

    /**
     * 轮询赛事信息
     *
     * @param initDelay 延时调用，默认不传的话会读配置，读配置发生异常的话设默认值，读到0的话用repeat的值
     * @param from 获取赛事的入口
     * @param refreshRead 是否使用配置（同时会使用延时和repeat的默认值）
     * @param repeat 刷新间隔，单位秒（refreshRead = true 时以配置中大于0的值为准）
     *
     */
    fun startPeriodicRefresh(initDelay: Long = -1,
                             from: MatchFrom,
                             refreshRead: Boolean = true,
                             repeat: Long = 120,
                             block: () -> Unit): Job {
        // -1 means "not given"; it is replaced by the loop interval only when refreshRead is true,
        // otherwise it stays -1 and the first run is not delayed.
        var delay = initDelay
        var loopTime = repeat
        if (refreshRead) {
            try {
                val updateConfig = BootGuide.getBaseUrl("MATCH_REFRESH_CONFIG")
                // A config value that does not start with "{" is ignored, so loopTime stays at
                // repeat.
                if (updateConfig.startsWith("{")) {
                    val json = JSONObject(updateConfig)
                    val scheduleTime = when (from) {
                        MatchFrom.SCHEDULE -> json.getString("schedule")
                        MatchFrom.BLOCK -> json.getString("block")
                        MatchFrom.DETAILS -> json.getString("details")
                    }
                    // Non-numeric, zero or negative values keep repeat; for example,
                    // {"schedule":"30"} with from = SCHEDULE and the default initDelay gives
                    // loopTime 30 and delay 30, so the block first runs after 30 s and then every
                    // 30 s.
                    val ts = scheduleTime.toLongOrNull() ?: 0
                    if (ts > 0) {
                        loopTime = ts
                    }
                }
                if (delay == -1L) {
                    delay = loopTime
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Reached when, for example, the JSON is malformed or lacks the key for this
                // MatchFrom, because getString throws; the interval falls back to repeat.
                loopTime = repeat
                if (delay == -1L) {
                    delay = loopTime
                }
            }

        }
        // Returns the Deferred as a Job, so the caller can cancel it; delay and loopTime are in
        // seconds here.
        return launchPeriodicAsync(scope, delay, loopTime) {
            block()
        }
    }

    /**
     * 获取比赛详情
     */
    fun getTxMatchContent(contentId: String?, callback: TxMatchContentCallback?): Job {
        return launchSafely({
            checkIdNotEmpty(contentId, "比赛ID为空", callback)
            val appKey = Libs.get().appKey
            val channelId = Libs.get().channelId
            matchService.getTxMatchContent(appKey, channelId, contentId)
        }, {
            view?.onTxMatchContent(it)
            callback?.onTxMatchContent(it)
        }, { code, desc, throwable ->
            view?.onFailed(code, desc, throwable)
            callback?.onFailed(code, desc, throwable)
        })
    }

    /**
     * 获取比赛子集
     */
    fun getTxMatchSubContents(contentId: String?, callback: TxSubContentsCallback?): Job {
        return launchSafely({
            checkIdNotEmpty(contentId, "比赛ID为空", callback)
            val appKey = Libs.get().appKey
            val channelId = Libs.get().channelId
            matchService.getTxMatchSubContent(appKey, channelId, contentId)
        }, {
            view?.onTxSubContents(it)
            callback?.onTxSubContents(it)
        }, { code, desc, throwable ->
            view?.onFailed(code, desc, throwable)
            callback?.onFailed(code, desc, throwable)
        })
    }

    /**
     * 获取推荐比赛
     */
    fun getTxMatchSuggest(contentId: String?, callback: TxSuggestCallback?): Job {
        return launchSafely({
            checkIdNotEmpty(contentId, "比赛ID为空", callback)
            val appKey = Libs.get().appKey
            val channelId = Libs.get().channelId
            matchService.getTxMatchSuggest(appKey, channelId, contentId)
        }, {
            view?.onTxSuggest(it)
            callback?.onTxSuggest(it)
        }, { code, desc, throwable ->
            view?.onFailed(code, desc, throwable)
            callback?.onFailed(code, desc, throwable)
        })
    }

    /**
     * 获取栏目树
     */
    fun getCategoryTree(callback: CateTreeCallback?): Job {
        // Takes no id, so no argument check comes before the service call.
        return launchSafely({
            val appKey = Libs.get().appKey
            val channelId = Libs.get().channelId
            matchService.getCategoryTree(appKey, channelId)
        }, {
            view?.onCateTree(it)
            callback?.onCateTree(it)

        }, { code, desc, throwable ->
            view?.onFailed(code, desc, throwable)
            callback?.onFailed(code, desc, throwable)
        })
    }

    /**
     * 观看赛程场次信息
     */
    fun getMatchTimes(id: String?,
                      callback: MatchTimeCallback?): Job {
        return launchSafely({
            checkIdNotEmpty(id, "栏目ID为空", callback)
            val appKey = Libs.get().appKey
            val channelId = Libs.get().channelId
            matchService.getMatchTime(appKey, channelId, id)
        }, {
            view?.onMatchTimes(it)
            callback?.onMatchTimes(it)
        }, { code, desc, throwable ->
            view?.onFailed(code, desc, throwable)
            callback?.onFailed(code, desc, throwable)
        })
    }

    /**
     * Only one view is kept, so a second caller sharing this model through the same owner replaces
     * the first.
     */
    fun setView(result: AllCallbacks) {
        view = result
    }

    /**
     * MatchResult errors are reported with a null throwable; exceptions carry the throwable and
     * its message as desc.
     */
    interface FailureCallback {
        fun onFailed(code: String?, desc: String?, throwable: Throwable? = null)
    }

    interface ResultCallback<T> : FailureCallback {
        fun onResult(t: T?)
    }

    interface MatchTimeCallback : FailureCallback {
        fun onMatchTimes(result: MatchBean.MatchResult<List<MatchBean.MatchTime>>?)
    }

    interface MatchListCallback : FailureCallback {
        fun onMatchListResult(result: MatchBean.MatchResult<List<Match>>?)
    }

    interface TxSubContentsCallback : FailureCallback {
        fun onTxSubContents(result: MatchBean.MatchResult<List<TencentSubContent>>?)
    }

    interface TxSuggestCallback : FailureCallback {
        fun onTxSuggest(result: MatchBean.MatchResult<List<MatchBean.TxMatchContent>>?)
    }

    interface TxMatchContentCallback : FailureCallback {
        fun onTxMatchContent(result: MatchBean.MatchResult<MatchBean.TxMatchContent>?)
    }

    interface CateTreeCallback : FailureCallback {
        fun onCateTree(data: MatchBean.MatchResult<List<MatchBean.CateNode>>?)
    }

    /**
     * Adapts the callback interfaces to two optional lambdas; a handler that was never set makes
     * the matching call do nothing, and setting one again replaces the earlier one.
     */
    class CallbackHolder<T> : ResultCallback<T> {

        private var dataCallback: ((T?) -> Unit)? = null

        private var errorCallback: ((String?, String?, Throwable?) -> Unit)? = null

        fun failure(block: (String?, String?, Throwable?) -> Unit) {
            errorCallback = block
        }

        fun success(block: (T?) -> Unit) {
            dataCallback = block
        }

        override fun onResult(t: T?) {
            dataCallback?.invoke(t)
        }

        override fun onFailed(code: String?, desc: String?, throwable: Throwable?) {
            errorCallback?.invoke(code, desc, throwable)
        }
    }

    /**
     * A null or zero-length id throws InvalidParameterException with the given message.
     */
    private fun checkIdNotEmpty(id: String?, message: String?, callback: FailureCallback?) {
        if (TextUtils.isEmpty(id)) {
            val error = InvalidParameterException(message)
            // The thrown exception reaches the handler in launchSafely, which reports it once with
            // code "A900000".
            throw error
        }
    }

    /**
     * A null or empty list is rejected in the same way as checkIdNotEmpty.
     */
    private fun checkListNotEmpty(list: List<Any>?, message: String?, callback: FailureCallback?) {
        if (list.isNullOrEmpty()) {
            val error = InvalidParameterException(message)
            throw error
        }
    }

    private fun <T> launchSafely(
            action: suspend CoroutineScope.() -> T,
            onResult: (T) -> Unit = {},
            onError: (String?, String?, Throwable?) -> Unit = { _, _, _ -> }): Job {
        // This catches exceptions thrown by the action, including the argument checks, and reports
        // them with code "-1", or "A900000" for a failed argument check. Cancellation is not reported here.
        val handler = CoroutineExceptionHandler { _, throwable ->
            if (!isCleared) onError(if (throwable is InvalidParameterException) "A900000" else "-1", throwable.message, throwable)
        }
        // Launched on the shared scope with the handler, so exceptions from the action end here
        // instead of reaching the caller.
        val job = scope.launch(handler) {
            // The action runs on the IO dispatcher, so the argument checks also run there; onResult
            // and onError run on the main thread after the
            // switch back.
            val data = withContext(Dispatchers.IO) { action() }
            // Drops a result that arrives after onCleared has run.
            if (isCleared) return@launch
            //统一处理Api返回结果的逻辑
            if (data is MatchBean.MatchResult<*>) {
                // Only errorCode "0" counts as success; any other code, null included, goes to
                // onError with the reply's errorMessage.
                if (data.errorCode == "0") {
                    onResult(data)
                } else {
                    onError(data.errorCode, data.errorMessage, null)
                }
            } else {
                // Values of other types, such as null, skip the errorCode check and go straight to
                // onResult.
                onResult(data)
            }
        }
        return job
    }

    /**
     * 定时任务协程
     *
     * @param scope 协程上下文
     * @param initDelay 第一次执行延时的秒数
     * @param repeat 循环调用的间隔秒数
     * @param action 执行动作
     *
     */
    private fun launchPeriodicAsync(
            scope: CoroutineScope,
            initDelay: Long = 0,
            repeat: Long = 0,
            action: () -> Unit): Deferred<Unit> {
        // Runs on the model's main-thread scope; an exception from action ends the loop and is
        // kept in the returned Deferred rather than going to a handler.
        return scope.async { // launch a new coroutine and continue
            // Zero or negative values, including the -1 default from startPeriodicRefresh, mean no
            // wait before the first run.
            if (initDelay > 0) {
                delay(initDelay * 1000) // non-blocking delay of initDelay seconds
            }
            action()
            // With zero or negative repeat the action runs only once.
            if (repeat <= 0) {
                return@async
            }
            // Seconds are converted to milliseconds; for example, repeat 120 gives a 120000 ms
            // wait between runs.
            val delayTime = repeat * 1000
            // Cancelling the job or the scope makes the next delay throw CancellationException,
            // which ends the loop.
            while (isActive) { // cancellable computation loop
                delay(delayTime) // non-blocking delay of repeat seconds
                action()
            }
        }
    }

    companion object {

        /**
         * ViewModelProviders returns the same instance for the same fragment until that fragment's
         * store is cleared.
         */
        @JvmStatic
        fun fromFragment(f: Fragment): MatchModel {
            return ViewModelProviders.of(f).get(MatchModel::class.java)
        }

        /**
         * An activity-scoped instance is shared by every caller that passes the same activity,
         * including through fromContext.
         */
        @JvmStatic
        fun fromActivity(f: FragmentActivity): MatchModel {
            return ViewModelProviders.of(f).get(MatchModel::class.java)
        }

        @JvmStatic
        fun fromContext(context: Context): MatchModel? {
            // Returns null for any context that is not a FragmentActivity, such as an application
            // context.
            return if (context is FragmentActivity) {
                fromActivity(context)
            } else null
        }
    }
}
