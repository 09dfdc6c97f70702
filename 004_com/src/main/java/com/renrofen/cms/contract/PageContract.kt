/*
 * Defines the view callbacks and the presenter through which a screen asks the CMS layer for a
 * list of Page objects and gets the parsed result back. ContentPresenter sends a request through
 * CmsRequests and parses the returned string into ModelResult<ArrayList<Page>>. On success it
 * hands the data to whichever view sub-interface the supplied view implements, then calls
 * loadingComplete. A null or not-ok result goes to the view's onError instead. Calling destroy
 * makes later successful responses be dropped, but it does not stop errors from being delivered.
 */
package com.renrofen.cms.contract

import android.content.Context

import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.gson.reflect.TypeToken
import com.renrofen.utils.JsonUtil

/**
 * Only groups the contract's interfaces and presenter; it holds no state of its own.
 */
class PageContract {
    /**
     * startLoading is called before every request, but loadingComplete is called only after a
     * successful delivery; the error path calls onError and never calls loadingComplete.
     */
    interface LoadingView : ICmsView {
        fun startLoading()
        fun loadingComplete()
    }

    interface View : LoadingView {
        fun onPageResult(page: List<Page>?)
    }

    /**
     * Receives the whole ModelResult wrapper rather than just its data list, so the implementer
     * can read more than the pages.
     */
    interface ModelView : LoadingView {
        fun onPageResult(page: ModelResult<ArrayList<Page>>)
    }

    interface SuggestView : LoadingView {
        fun onSuggestPageResult(page: List<Page>?)
    }

    interface Presenter : IPresenter {
        /**
         * When isUc is true, a fixed page key is requested and contentId is not used at all.
         */
        fun getPageContent(contentId: String?, isUc: Boolean = false)
        fun getPageContentNoCache(contentId: String?)
        fun getSuggestPageContent(contentId: String?)
    }

    /**
     * The view is tested against the sub-interfaces only when a response arrives. A view that
     * implements only ICmsView gets errors but never results or loading calls.
     */
    class ContentPresenter(val context: Context, val view: ICmsView?) : Presenter {

        /**
         * Set only by destroy and read only in onCmsResult, so onCmsError still reaches the view
         * after destroy.
         */
        var isDestroy = false

        override fun getPageContent(contentId: String?, isUc: Boolean) {
            (view as? LoadingView)?.startLoading()
            if (isUc) {
                // The page key is a fixed string on this branch, and recommendParams is passed as
                // null.
                CmsRequests.getMyVipPage("PAGE_MY_BLOCK_POINT", recommendParams = null, callback = object : CmsResultCallback {
                    override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                        view?.onError(context, code, desc)
                    }

                    override fun onCmsResult(result: String?, reqId: Long) {
                        if (isDestroy) {
                            return
                        }
                        // If this parse yields null, or isOk is false, control falls to the else
                        // branch below.
                        val pageResult = JsonUtil.fromJsonType(result, object : TypeToken<ModelResult<ArrayList<Page>>>() {}.type) as ModelResult<ArrayList<Page>>?
                        if (pageResult != null && pageResult.isOk()) {
                            val pages = pageResult.getData()
                            view?.also {
                                // The branches are tried in this order and only the first match
                                // gets the result. A view that implements both View and
                                // SuggestView therefore receives only onPageResult.
                                when (it) {
                                    is View -> it.onPageResult(pages)
                                    is ModelView -> it.onPageResult(pageResult)
                                    is SuggestView -> it.onSuggestPageResult(pages)
                                }

                                if (it is LoadingView) {
                                    it.loadingComplete()
                                }
                            }
                        } else {
                            // Calls this callback's own onCmsError, so a bad result is reported
                            // like a transport error; when pageResult is null, both code and desc
                            // are null.
                            onCmsError(reqId, pageResult?.getErrorCode(), pageResult?.getErrorMessage())
                        }
                    }
                })
            } else {
                // Same parsing and dispatch as above; useCache is left at getPage's default here,
                // unlike in getPageContentNoCache.
                CmsRequests.getPage(contentId, callback = object : CmsResultCallback {
                    override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                        view?.onError(context, code, desc)
                    }

                    override fun onCmsResult(result: String?, reqId: Long) {
                        if (isDestroy) {
                            return
                        }
                        val pageResult = JsonUtil.fromJsonType(result, object : TypeToken<ModelResult<ArrayList<Page>>>() {}.type) as ModelResult<ArrayList<Page>>?
                        if (pageResult != null && pageResult.isOk()) {
                            val pages = pageResult.getData()
                            view?.also {
                                when (it) {
                                    is View -> it.onPageResult(pages)
                                    is ModelView -> it.onPageResult(pageResult)
                                    is SuggestView -> it.onSuggestPageResult(pages)
                                }

                                if (it is LoadingView) {
                                    it.loadingComplete()
                                }
                            }
                        } else {
                            onCmsError(reqId, pageResult?.getErrorCode(), pageResult?.getErrorMessage())
                        }
                    }
                })
            }
        }

        /**
         * Matches the non-UC path of getPageContent, except that useCache = false is passed to
         * getPage.
         */
        override fun getPageContentNoCache(contentId: String?) {
            (view as? LoadingView)?.startLoading()
            CmsRequests.getPage(contentId, useCache = false, callback = object : CmsResultCallback {
                override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                    view?.onError(context, code, desc)
                }

                override fun onCmsResult(result: String?, reqId: Long) {
                    if (isDestroy) {
                        return
                    }
                    val pageResult = JsonUtil.fromJsonType(result, object : TypeToken<ModelResult<ArrayList<Page>>>() {}.type) as ModelResult<ArrayList<Page>>?
                    if (pageResult != null && pageResult.isOk()) {
                        val pages = pageResult.getData()
                        view?.also {
                            when (it) {
                                is View -> it.onPageResult(pages)
                                is ModelView -> it.onPageResult(pageResult)
                                is SuggestView -> it.onSuggestPageResult(pages)
                            }

                            if (it is LoadingView) {
                                it.loadingComplete()
                            }
                        }
                    } else {
                        onCmsError(reqId, pageResult?.getErrorCode(), pageResult?.getErrorMessage())
                    }
                }
            })
        }

        /**
         * Sends the same getPage request, but delivers data only to a SuggestView; any other
         * LoadingView still gets loadingComplete, with no result.
         */
        override fun getSuggestPageContent(contentId: String?) {
            (view as? LoadingView)?.startLoading()
            CmsRequests.getPage(contentId, callback = object : CmsResultCallback {
                override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                    view?.onError(context, code, desc)
                }

                override fun onCmsResult(result: String?, reqId: Long) {
                    if (isDestroy) {
                        return
                    }
                    val pageResult = JsonUtil.fromJsonType(result, object : TypeToken<ModelResult<ArrayList<Page>>>() {}.type) as ModelResult<ArrayList<Page>>?
                    if (pageResult != null && pageResult.isOk()) {
                        view?.also {
                            if (it is SuggestView) {
                                it.onSuggestPageResult(pageResult.getData())
                            }

                            if (it is LoadingView) {
                                it.loadingComplete()
                            }
                        }
                    } else {
                        onCmsError(reqId, pageResult?.getErrorCode(), pageResult?.getErrorMessage())
                    }
                }
            })
        }

        var count: Int = 0
        var runnable: Runnable? = null

        /**
         * Only sets the flag; the request already in flight keeps running and its successful
         * result is ignored when it arrives.
         */
        override fun destroy() {
            isDestroy = true
        }

        override fun stop() {
        }
    }

}
