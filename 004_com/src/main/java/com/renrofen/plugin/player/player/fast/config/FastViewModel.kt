/*
 * Loads the Fast settings asynchronously in viewModelScope: it fetches terminal configuration for
 * CONFIG_KEY, reads the console operation entry and, if that names page ids, fetches those pages
 * through a callback. The result is handed to a caller-supplied function as FastConfigData, which
 * FastConfigHelper.buildFastConfigBean turns into a bean. Each new load cancels the previous job,
 * and page callbacks that belong to an older load are dropped by comparing job identity. The
 * function receives null on an uncaught exception or a page error.
 */
package com.renrofen.plugin.player.player.fast.config

import androidx.annotation.Keep
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.TerminalConfig
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.gson.reflect.TypeToken
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.player.player.fast.data.FastConsoleOperation
import com.renrofen.utils.JsonUtil
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Fast 插件配置 ViewModel。
 * 在 CoroutineScope 内异步获取终端配置及控制台运营数据，
 * 结果通过 [loadFastConfig] 的回调函数返回。
 */
class FastViewModel : ViewModel() {

    /**
     * Holds only the newest load; it is used both for cancelling and for recognising stale page
     * callbacks.
     */
    private var fetchJob: Job? = null

    /**
     * 从 CMS 获取终端配置，若配置了控制台运营页面则继续获取该页面数据，完成后通过 [function] 回调函数返回。
     * 成功时返回非空 [FastConfigData]，出现异常时返回 null。
     */
    fun loadFastConfig(function: ((FastConfigData?) -> Unit)? = null) {
        // Cancelling stops a pending config request, but not a page callback that is already
        // registered, hence the identity checks below.
        fetchJob?.cancel()
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            TvLogHelper.e(TAG, "getFastTerminalConfig exception: $throwable")
            // Coroutine cancellation is not routed to this handler, so a load replaced by a newer
            // one does not report null.
            function?.invoke(null)
        }
        fetchJob = viewModelScope.launch(exceptionHandler) {
            val config = CmsRequests.getTerminalConfigWithSceneSuspend(CONFIG_KEY)
            val consoleOp = FastConfigHelper.parseConfigItem(
                config, FastConfigHelper.CONSOLE_OPERATION_KEY,
                FastConsoleOperation::class.java
            )

            val ids = consoleOp?.pageId
            if (!ids.isNullOrEmpty()) {
                // The launch body finishes right after getPage registers, so this captured Job is
                // what later callbacks compare against fetchJob.
                val currentJob = coroutineContext[Job]
                CmsRequests.getPage(ids, object : CmsResultCallback {
                    // A page error reports null to function, unless a newer load has started.
                    override fun onCmsError(id: Long, eventId: String?, errorMsg: String?) {
                        super.onCmsError(id, eventId, errorMsg)
                        if (fetchJob !== currentJob) return
                        function?.invoke(null)
                    }

                    override fun onCmsResult(result: String?, id: Long) {
                        if (fetchJob !== currentJob) return
                        val opData = JsonUtil.fromJsonType<ModelResult<ArrayList<Page>>>(
                            result, object : TypeToken<ModelResult<ArrayList<Page>>>() {}.type
                        )
                        if (function != null) {
                            // Only the first program of the first page is used; missing or
                            // unparseable data gives a null program but still reports the config.
                            val program = opData?.data?.getOrNull(0)?.programs?.getOrNull(0)
                            function(FastConfigData(config, program))
                        }
                    }
                })
            } else {
                // When no page id is configured, the config is reported with no operation data.
                function?.invoke(FastConfigData(config, null))
            }
        }
    }

    @Keep
    data class FastConfigData(val terminalConfig: TerminalConfig?, val operationData: Program?)

    companion object {
        const val TAG = "FastViewModel"
        /**
         * Scene key passed to the CMS terminal config request.
         */
        const val CONFIG_KEY = "APP_FAST_CONFIG"
    }
}
