/*
 * Loads a CMS page list for a page key through a remote CMS service and hands the parsed result to
 * the view. `loadPages` gets the service from `CmsServiceHelper`. If the service is missing, it
 * retries on the main looper every 5 seconds, up to three times. Otherwise it sends the request
 * under a request id taken once from the service state. `PageCallback` parses the JSON event on an
 * IO thread and delivers it on the main thread, where a `FilterView` receives successful results
 * and failures go to `onError`. `destroy` releases the request id and cancels any pending retry.
 */
package com.renrofen.cms.listing

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.renrofen.cms.CmsServicePresenter
import com.renrofen.cms.ICmsPresenter
import com.renrofen.cms.ICmsView
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.libs.Libs
import com.renrofen.libs.MainLooper
import com.renrofen.libs.PluginBase
import com.renrofen.libs.util.CmsServiceHelper
import com.renrofen.libs.util.GsonUtil
import com.renrofen.plugin.cms.CmsCallback
import com.renrofen.plugin.cms.CmsRemote
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

class FilterPresenterHolder {
    interface PagePresenterContract : ICmsPresenter {
        fun loadPages(pluginCallback: PluginBase, pageKey: String?)
    }

    interface FilterPresenter {
        fun showLoading()
        fun hideLoading()
    }

    interface PageListFullView : ICmsView, FilterPresenter {

    }

    interface FilterView : ICmsView, FilterPresenter {
        fun onFilterResult(result: ModelResult<ArrayList<Page>>)
    }

    class FilterServicePresenter(context: Context, view: ICmsView) :
        CmsServicePresenter<ICmsView>(context, view),
        PagePresenterContract {
        /**
         * Cached remote service; it stays null until `CmsServiceHelper` returns one, and `destroy`
         * clears it after releasing the request.
         */
        private var cmsService: CmsRemote? = null
        /**
         * Zero means no request id has been taken yet; the first successful `loadPages` reads it
         * from the service state, and later calls reuse it.
         */
        private var requestId = 0L
        /**
         * Number of retries already scheduled while the service was unavailable; after 3,
         * `loadPages` reports an error instead of scheduling another.
         */
        private var retryCount = 0
        /**
         * Keeps the latest scheduled retry so it can be removed before rescheduling and in
         * `destroy`.
         */
        private var retryTask: Runnable? = null

        override fun destroy() {
            super.destroy()
            if (requestId > 0 && cmsService != null) {
                cmsService?.release(requestId)
                cmsService = null
            }
            // Removing the pending retry stops a delayed `loadPages` from running after the
            // presenter is destroyed.
            retryTask?.let {
                MainLooper.get().removeCallbacks(it)
            }
        }

        inner class PageCallback(private val pageKey: String?) : CmsCallback.CmsCallbackStub2() {

            /**
             * An exception thrown while parsing reaches the error consumer, which reports the
             * throwable's message with an empty error code.
             */
            override fun notifyEvent(event: String?, id: Long) {
                Observable.create(PageParser(event)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        PageConsumer(
                            id
                        ),
                        Consumer<Throwable> { notifyContent(id, "", it.message) }
                    )
            }

            //用于解析页面数据
            inner class PageParser(private val json: String?) :
                ObservableOnSubscribe<ModelResult<ArrayList<Page>>> {

                /**
                 * `Observable.create` turns an exception thrown here by Gson into `onError`, so a
                 * malformed event ends in `notifyContent`.
                 */
                override fun subscribe(e: ObservableEmitter<ModelResult<ArrayList<Page>>>) {
                    e.onNext(GsonUtil.fromjson(json, PageListType().type))
                }

                /**
                 * The anonymous `TypeToken` subclass keeps the nested generic type, so Gson can
                 * build the `Page` list inside `ModelResult`.
                 */
                internal inner class PageListType : TypeToken<ModelResult<ArrayList<Page>>>()
            }

            inner class PageConsumer(private val id: Long) :
                Consumer<ModelResult<ArrayList<Page>>> {
                override fun accept(result: ModelResult<ArrayList<Page>>) {
                    if (result.isOk()) {
                        view?.let {
                            when (it) {
                                is PageListFullView -> {
                                    val data = result.data
                                }
                                is FilterView -> {
                                    it.onFilterResult(result)
                                }
                            }
                            // Loading is hidden here only on success; the error path through
                            // `notifyContent` only calls `onError`.
                            if (it is FilterPresenter) {
                                it.hideLoading()
                            }
                        }
                    } else {
                        notifyContent(id, result.errorCode, result.errorMessage)
                    }
                }

            }

            override fun notifyContent(id: Long, errorCode: String?, message: String?) {
                view?.onError(context, errorCode, message)
            }
        }

        override fun loadPages(pluginCallback: PluginBase, pageKey: String?) {
            (view as? FilterPresenter)?.showLoading()
            if (cmsService == null) {
                cmsService = CmsServiceHelper.getCmsService()
            }
            if (cmsService == null) {
                // Drops any earlier retry so at most one delayed call is pending.
                retryTask?.let {
                    MainLooper.get().removeCallbacks(it)
                }
                retryTask = Runnable {
                    loadPages(pluginCallback, pageKey)
                }

                // Trace with the service always missing: attempts at 0, 5, 10 and 15 seconds raise
                // `retryCount` to 1, 2 and 3, and the fourth attempt calls `onError` with empty
                // strings.
                if (retryCount < 3) {
                    retryCount++
                    MainLooper.get().postDelayed(retryTask, 5000)
                } else {
                    view?.onError(context, "", "")
                }
            } else
                cmsService?.let {
                    if (requestId == 0L) {
                        requestId = it.state
                    }
                    it.requestPageByIdThree(
                        requestId,
                        Libs.get().appKey,
                        Libs.get().channelId,
                        pageKey,
                        PageCallback(pageKey)
                    )
                }
        }
    }
}
