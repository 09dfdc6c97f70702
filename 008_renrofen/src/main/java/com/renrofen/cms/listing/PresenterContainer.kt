/*
 * Runs a filtered content search through the remote CMS service and reports the results or errors
 * to a `SearchView`. `SearchPresenterImpl.search` looks up the "cmsRemote" service, takes a
 * session id from its state on first use, and turns the filled fields of a `SearchCondition` into
 * a string map. It then calls `fetchByMap` and returns that call's id to the caller. The callback
 * parses the JSON reply inline and either shows the items with their total or reports the error.
 * For a `LoadingSearchView`, loading is shown before the request and hidden on every reply path.
 * `destroy` releases the session.
 */
package com.renrofen.cms.listing

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.renrofen.cms.CmsServicePresenter
import com.renrofen.cms.ICmsPresenter
import com.renrofen.cms.ICmsView
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.SubContent
import com.renrofen.libs.ExportResolver
import com.renrofen.libs.util.GsonUtil
import com.renrofen.plugin.cms.CmsCallback
import com.renrofen.plugin.cms.CmsRemote
import com.renrofen.plugin.cms.bean.SearchCondition
import java.util.ArrayList

class PresenterContainer {
    interface SearchPresenterContract : ICmsPresenter

    /**
     * `showResult` receives the callback's request id, so callers can match results against the id
     * returned by `search`.
     */
    interface SearchView : ICmsView {
        fun showResult(id: Long, data: ArrayList<SubContent>?, total: Int?)
    }

    /**
     * Views of this type get `showLoading` when a request is sent and `hideLoading` on success,
     * failure or transport error.
     */
    interface LoadingSearchView : SearchView {
        fun showLoading()
        fun hideLoading()
    }

    class SearchPresenterImpl(context: Context, view: SearchView) :
        CmsServicePresenter<SearchView>(context, view),
        SearchPresenterContract {

        private var remoteService: CmsRemote? = null
        /**
         * Zero means no session yet; requests are sent only while this is positive.
         */
        private var sessionId: Long = 0

        override fun destroy() {
            super.destroy()
            // The service is cleared only when a session was taken, so the next `search` after
            // `destroy` looks it up again.
            if (sessionId > 0) {
                remoteService?.release(sessionId)
                remoteService = null
            }
        }

        /**
         * Builds the query parameters from the non-empty fields of [condition] and starts the search.
         * Returns the request id, or 0 when the remote service is not available.
         */
        fun search(condition: SearchCondition): Long {
            if (remoteService == null) {
                // If the lookup gives null, the `let` block below is skipped and `search` returns
                // 0.
                remoteService = ExportResolver.getInstance().getServiceManager().getService("cmsRemote") as CmsRemote?
            }
            remoteService?.let {
                // If the service state is 0, `sessionId` stays 0, so the next call reads the state
                // again.
                if (sessionId == 0L) {
                    sessionId = it.state
                }
                if (sessionId > 0) {
                    (view as? LoadingSearchView)?.showLoading()

                    val param = HashMap<String, String>()
                    if (!condition.contentType.isNullOrEmpty()) {
                        param["contentType"] = condition.contentType
                    }
                    if (!condition.firstCategoryId.isNullOrEmpty()) {
                        param["firstCategoryId"] = condition.firstCategoryId
                    }
                    if (!condition.categoryId.isNullOrEmpty()) {
                        // Some condition fields go out under different keys: `categoryId` as
                        // secondCategoryId, `rows` as size and `orderby` as searchType. Example: a
                        // keyword of "tv", a page of "1", rows of "20" and all else empty give the
                        // map {keyword=tv, page=1, size=20}.
                        param["secondCategoryId"] = condition.categoryId
                    }
                    if (!condition.videoType.isNullOrEmpty()) {
                        param["videoType"] = condition.videoType
                    }
                    if (!condition.videoClass.isNullOrEmpty()) {
                        param["videoClass"] = condition.videoClass
                    }
                    if (!condition.area.isNullOrEmpty()) {
                        param["area"] = condition.area
                    }
                    if (!condition.year.isNullOrEmpty()) {
                        param["year"] = condition.year
                    }
                    if (!condition.keyword.isNullOrEmpty()) {
                        param["keyword"] = condition.keyword
                    }
                    if (!condition.page.isNullOrEmpty()) {
                        param["page"] = condition.page
                    }
                    if (!condition.rows.isNullOrEmpty()) {
                        param["size"] = condition.rows
                    }
                    if (!condition.orderby.isNullOrEmpty()) {
                        param["searchType"] = condition.orderby
                    }

                    if (!condition.classTypes.isNullOrEmpty()) {
                        param["classTypes"] = condition.classTypes
                    }
                    if (!condition.vipFlag.isNullOrEmpty()) {
                        param["vipFlag"] = condition.vipFlag
                    }
                    if (!condition.sortType.isNullOrEmpty()) {
                        param["sortType"] = condition.sortType
                    }
                    if (!condition.sortName.isNullOrEmpty()) {
                        param["sortName"] = condition.sortName
                    }
                    if (!condition.isLight.isNullOrEmpty()) {
                        param["isLight"] = condition.isLight
                    }

                    // The id returned by `fetchByMap` becomes `search`'s result; the same callback
                    // object handles both the parsed reply and transport errors.
                    return it.fetchByMap(sessionId, param, object : CmsCallback.CmsCallbackStub2() {
                        override fun notifyEvent(event: String?, id: Long) {
                            // The JSON is parsed in the callback itself, with no thread switch
                            // here.
                            val model = GsonUtil.fromjson<ModelResult<ArrayList<SubContent>>>(
                                event,
                                SearchResultType().type
                            )
                            // On success, loading is hidden before the results are shown; on
                            // failure, the error is reported first and loading hidden after.
                            if (model.isOk()) {
                                view?.let {
                                    if (it is LoadingSearchView) {
                                        it.hideLoading()
                                    }
                                    it.showResult(id, model.data, model.total)
                                }
                            } else {
                                view?.let {
                                    it.onError(context, model.errorCode, model.errorMessage)
                                    if (it is LoadingSearchView) {
                                        it.hideLoading()
                                    }
                                }
                            }
                        }

                        // Receives errors reported directly by the remote service, with no parsed
                        // reply.
                        override fun notifyContent(
                            id: Long,
                            errorCode: String?,
                            message: String?
                        ) {
                            view?.let {
                                it.onError(context, errorCode, message)
                                if (it is LoadingSearchView) {
                                    it.hideLoading()
                                }
                            }
                        }
                    })
                }
            }
            // Reached when the service is unavailable or no positive session id could be obtained.
            return 0
        }

        /**
         * Captures the nested generic type so Gson can build the `SubContent` list inside
         * `ModelResult`.
         */
        internal class SearchResultType : TypeToken<ModelResult<ArrayList<SubContent>>>()
    }
}
