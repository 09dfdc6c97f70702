/*
 * Runs searches for a bound view. Parameter and page changes update QueryParams and start a
 * delayed request, and the results and errors go back through the view's callbacks. Requests are
 * launched on a main-thread scope, do the network call on the IO dispatcher, and notify the view
 * back on main. Only one search job is kept, and each new request cancels the one before it.
 */
package com.renrofen.model

import com.renrofen.cms.CmsRequests
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tv.newtv.cboxtv.focus.SearchProvinceHelper

open class SearchModel<T : SearchCallback>(private var view: T?): ViewBinder<T> {

    private val params: QueryParams = QueryParams()

    private var job: Job? = null

    /**
     * When false, setParam stores values without requesting; setAutoRequest(true) later sends one
     * request if any params are set.
     */
    private var autoRequest = true

    private val supervisorJob: CompletableJob = SupervisorJob()

    /**
     * The supervisor job keeps one failed launch from cancelling the scope for later requests.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main + supervisorJob)

    private fun cancelJob() {
        job?.cancel()
        job = null
    }

    private fun doRequest() {
        // Cancelling the previous job during its 300 ms delay means a burst of setParam calls
        // sends only the last query.
        cancelJob()
        // onLoading is skipped only when the page is exactly 2.
        if (params.hasMorePages()) {
            view?.onLoading()
        }
        val handler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                // Failures report code 2008 with the exception message and still call onFinished;
                // cancelling the job does not reach this handler.
                view?.onError("2008", exception.message)
                view?.onFinished()
            }
        }
        job = scope.launch(handler) {
            delay(300L)
            val result = withContext(Dispatchers.IO) {
                val map = getQueryParams()
                val disabledProvince = SearchProvinceHelper.getDisabledProvince()
                if (!disabledProvince.isNullOrEmpty()) {
                    // provinceCode is written into the shared params map, so it stays there for
                    // later requests.
                    map["provinceCode"] = disabledProvince
                }
                CmsRequests.search2Async(map)
            }
            view?.onSuccess(result)
            view?.onFinished()
        }
    }

    /**
     * 清空参数
     */
    fun reset() {
        // Clears params without sending a request, unlike applyKeys.
        params.clearParams()
        onDataChanged()
        view?.onReset()
    }

    fun applyKeys(vararg keys: String) {
        params.retainKeys(*keys)
        onDataChanged()
        view?.onReset()
        doRequest()
    }

    /**
     * 设置参数
     */
    fun setParam(key: String?, value: String?) {
        params.setParam(key, value)
        notifyChange(key, value)
        if (autoRequest) {
            view?.onReset()
            doRequest()
        }
    }

    /**
     * 去除参数
     */
    fun removeParam(key: String?) {
        // Neither notifies the view nor sends a request.
        params.removeParam(key)
    }

    /**
     * 设置当前页码
     */
    fun setPage(page: Int): Boolean{
        val advancePage = params.advancePage(page)
        if (advancePage) {
            doRequest()
        }
        return advancePage
    }

    open fun notifyChange(key: String?, value: String?) {
        view?.onParamChanged(key, value)
    }

    fun setAutoRequest(auto: Boolean) {
        autoRequest = auto
        if (params.hasParams() && autoRequest) {
            doRequest()
        }
    }

    fun interface ResultCallback<T> {
        fun onResult(result: T?)
    }

    open fun getQueryParams(): MutableMap<String, String> {
        return params.getAllParams()
    }

    open fun onDataChanged() {

    }

    open fun getParam(key: String?): String {
        return params.getParam(key)
    }

    /**
     * Runs any request on IO and hands its result to the listener on main. Errors report code 2008
     * without onFinished, and doRequest does not cancel the returned job.
     */
    protected fun <R> execute(request: suspend () -> R, listener: ResultCallback<R>): Job {
        val handler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                view?.onError(
                    "2008",
                    exception.message
                )
            }
        }
        return scope.launch(handler) {
            val result = withContext(Dispatchers.IO) {
                request()
            }
            listener.onResult(result)
        }
    }


    override fun setView(view: T?) {
        this.view = view
    }

    fun getView() = view

    fun setPageSize(page: Int) {
        params.setPageSize(page)
    }
}
