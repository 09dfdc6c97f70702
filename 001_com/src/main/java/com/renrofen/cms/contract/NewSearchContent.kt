/*
 * Defines a content search contract: a view that receives results, an optional loading view, and a
 * presenter that sends searches to a remote plugin. The presenter looks up the "cmsRemote" remote
 * lazily, fetches a token once, and reuses both for later searches until destroy gives the token
 * back. Each search builds a parameter map, calls search2 with a callback and returns the request
 * id. The callback parses the JSON reply into a ModelResult and hands data, total and id to the
 * view, or reports an error. Loading start and finish are signalled only when the view also
 * implements LoadingView.
 */
package com.renrofen.cms.contract

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.renrofen.cms.CmsServicePresenter
import com.renrofen.cms.ICmsPresenter
import com.renrofen.cms.ICmsView
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.SubContent
import com.renrofen.libs.BasePlugin
import com.renrofen.libs.PluginLib
import com.renrofen.libs.util.GsonUtil
import com.renrofen.plugin.cms.CmsRemote
import com.renrofen.plugin.cms.ICmsCallback
import com.renrofen.plugin.cms.bean.SearchCondition

class NewSearchContent {

    interface View : ICmsView {
        /**
         * requestID is the id the callback received, so a view with several searches in flight can
         * match results to requests; result and total are passed straight from the parsed model.
         */
        fun searchResult(requestID: Long, result: ArrayList<SubContent>?, total: Int?)
    }

    /**
     * The presenter reaches this with a safe cast, so a view that implements only View simply gets
     * no loading callbacks.
     */
    interface LoadingView : NewSearchContent.View {
        fun onLoading()
        fun loadingFinish()
    }

    interface Presenter : ICmsPresenter {
        /**
         * Returns the request id, or 0 when no request was sent.
         */
        fun search(map: Map<String, Any>): Long

        fun search(condition: SearchCondition): Long

        fun cancel(id: Long)
    }

    class NewSearchPresenter(context: Context, view: NewSearchContent.View) :
            CmsServicePresenter<NewSearchContent.View>(context, view), NewSearchContent.Presenter {
        /**
         * Stays null while the plugin lookup fails; in that case every search returns 0 without
         * contacting anything.
         */
        var cmsRemote: CmsRemote? = null
        /**
         * 0 means no token has been fetched yet; only a positive token lets a search go out, and
         * destroy uses it to release the remote session.
         */
        var token: Long = 0

        override fun search(params: Map<String, Any>): Long {
            // The lookup is retried on every search while the remote is missing; a
            // PluginNotFoundException leaves it null rather than propagating.
            if (cmsRemote == null) {
                cmsRemote = try {
                    PluginLib.get().getPlugin().getRemote("cmsRemote") as CmsRemote?
                } catch (e: BasePlugin.PluginNotFoundException) {
                    null
                }
            }
            var requestID: Long = 0
            cmsRemote?.also {

                // Fetched only while the field is 0; any other value is kept for later calls, so
                // the remote is asked for a token once per presenter.
                if (token == 0L) {
                    token = it.getToken()
                }

                if (token > 0) {
                    // Loading starts before the request is sent, so the callback's loadingFinish
                    // always follows it.
                    getView()?.apply {
                        (this as? NewSearchContent.LoadingView)?.onLoading()
                    }
                    // The id returned here is what search returns, and the callback gets the same
                    // id back through its own parameter.
                    requestID = it.search2(token, params, object : ICmsCallback.Stub() {
                        override fun onCmsResult(result: String?, id: Long) {
                            // The TypeToken keeps the generic type at runtime so Gson can build
                            // ArrayList<SubContent> inside ModelResult instead of untyped maps.
                            val resultModel = GsonUtil.fromjson<ModelResult<ArrayList<SubContent>>>(result, object : TypeToken<ModelResult<ArrayList<SubContent>>>() {}.type)
                            // On success loading is closed before results are delivered; on a
                            // failed result onError comes first, then loadingFinish.
                            if (resultModel.isOk) {
                                getView()?.apply {
                                    (this as? NewSearchContent.LoadingView)?.apply {
                                        loadingFinish()
                                    }
                                    searchResult(id, resultModel.data, resultModel.total)
                                }
                            } else {
                                getView()?.apply {
                                    onError(getContext(), resultModel.errorCode, resultModel.errorMessage)
                                    (this as? NewSearchContent.LoadingView)?.loadingFinish()
                                }
                            }
                        }

                        // Covers failures reported by the remote itself, as opposed to a reply
                        // that arrived but whose model says it is not ok.
                        override fun onCmsError(id: Long, errCode: String?, msg: String?) {
                            getView()?.apply {
                                onError(getContext(), errCode, msg)
                                (this as? NewSearchContent.LoadingView)?.apply {
                                    loadingFinish()
                                }
                            }
                        }

                    })
                }
            }
            return requestID
        }

        override fun cancel(id: Long) {

        }

        /**
         * Same flow as the map variant, but the map is built from the SearchCondition fields.
         */
        override fun search(condition: SearchCondition): Long {
            if (cmsRemote == null) {
                cmsRemote = try {
                    PluginLib.get().getPlugin().getRemote("cmsRemote") as CmsRemote?
                } catch (e: BasePlugin.PluginNotFoundException) {
                    null
                }
            }
            var requestID: Long = 0
            cmsRemote?.also {

                if (token == 0L) {
                    token = it.getToken()
                }

                if (token > 0) {
                    getView()?.apply {
                        (this as? NewSearchContent.LoadingView)?.onLoading()
                    }
                    // Only non-null, non-empty fields are added, so unset conditions are left out;
                    // for example page "2", rows "20" and every other field null give {page=2,
                    // size=20}.
                    val param = HashMap<String, String>()

                    condition.contentType?.takeIf {
                        "" != it
                    }?.apply {
                        param["contentType"] = this
                    }

                    condition.firstCategoryId?.takeIf {
                        "" != it
                    }?.apply {
                        param["firstCategoryId"] = this
                    }

                    // The condition's categoryId is sent under the key secondCategoryId.
                    condition.categoryId?.takeIf {
                        "" != it
                    }?.apply {
                        param["secondCategoryId"] = this
                    }

                    condition.videoType?.takeIf {
                        "" != it
                    }?.apply {
                        param["videoType"] = this
                    }

                    condition.videoClass?.takeIf {
                        "" != it
                    }?.apply {
                        param["videoClass"] = this
                    }

                    condition.area?.takeIf {
                        "" != it
                    }?.apply {
                        param["area"] = this
                    }


                    condition.year?.takeIf {
                        "" != it
                    }?.apply {
                        param["year"] = this
                    }

                    condition.keyword?.takeIf {
                        "" != it
                    }?.apply {
                        param["keyword"] = this
                    }

                    condition.page?.takeIf {
                        "" != it
                    }?.apply {
                        param["page"] = this
                    }

                    // rows is sent as size.
                    condition.rows?.takeIf {
                        "" != it
                    }?.apply {
                        param["size"] = this
                    }

                    // orderby is sent as searchType.
                    condition.orderby?.takeIf {
                        "" != it
                    }?.apply {
                        param["searchType"] = this
                    }

                    condition.classTypes?.takeIf {
                        "" != it
                    }?.apply {
                        param["classTypes"] = this
                    }

                    condition.vipFlag?.takeIf {
                        "" != it
                    }?.apply {
                        param["vipFlag"] = this
                    }

                    condition.sortType?.takeIf {
                        "" != it
                    }?.apply {
                        param["sortType"] = this
                    }
                    condition.sortName?.takeIf {
                        "" != it
                    }?.apply {
                        param["sortName"] = this
                    }
                    condition.isLight?.takeIf {
                        "" != it
                    }?.apply {
                        param["isLight"] = this
                    }

                    // The callback handling matches the map-based search: parse, close loading,
                    // then deliver results or the error to the view.
                    requestID = it.search2(token, param, object : ICmsCallback.Stub() {
                        override fun onCmsResult(result: String?, id: Long) {
                            val resultModel = GsonUtil.fromjson<ModelResult<ArrayList<SubContent>>>(result, object : TypeToken<ModelResult<ArrayList<SubContent>>>() {}.type)
                            if (resultModel.isOk) {
                                getView()?.apply {
                                    (this as? NewSearchContent.LoadingView)?.apply {
                                        loadingFinish()
                                    }
                                    searchResult(id, resultModel.data, resultModel.total)
                                }
                            } else {
                                getView()?.apply {
                                    onError(getContext(), resultModel.errorCode, resultModel.errorMessage)
                                    (this as? NewSearchContent.LoadingView)?.loadingFinish()
                                }
                            }
                        }

                        override fun onCmsError(id: Long, errCode: String?, msg: String?) {
                            getView()?.apply {
                                onError(getContext(), errCode, msg)
                                (this as? NewSearchContent.LoadingView)?.apply {
                                    loadingFinish()
                                }
                            }
                        }

                    })
                }
            }
            return requestID
        }

        /**
         * The remote is released only when a token was obtained; without one the remote reference
         * is kept.
         */
        override fun destroy() {
            super.destroy()
            if (token > 0) {
                cmsRemote?.also {
                    it.destroy(token)
                }
                cmsRemote = null
            }
        }
    }
}
