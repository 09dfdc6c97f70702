/*
 * Defines the view and presenter contract for condition-based content search through the CMS
 * remote plugin. search resolves the remote and a session token, attaches the app key and channel
 * id, and returns the remote's request id, or 0 when nothing was sent. The reply is parsed into
 * ModelResult<ArrayList<SubContent>> and delivered to searchResult with the callback's id and
 * total, or to onError. Views that also implement LoadingView get onLoading right before a request
 * is sent. They then get loadingFinish on every reply path, including parse failure, success,
 * payload error and transport error.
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
import com.renrofen.libs.Libs
import com.renrofen.libs.PluginLib
import com.renrofen.libs.util.GsonUtil
import com.renrofen.plugin.cms.CmsRemote
import com.renrofen.plugin.cms.ICmsCallback
import com.renrofen.plugin.cms.bean.SearchCondition

import java.lang.reflect.Type
import java.util.ArrayList

class SearchContract {
    interface View : ICmsView {
        fun searchResult(requestId: Long, data: ArrayList<SubContent>?, total: Int?)
    }

    interface LoadingView : View {
        fun onLoading()

        fun loadingFinish()
    }


    interface Presenter : ICmsPresenter {
        /**
         * Returns the remote's id for the request, or 0 when no request was sent.
         */
        fun search(searchCondition: SearchCondition): Long
        fun cancel(id: Long)
    }

    class SearchPresenter(context: Context, view: View) : CmsServicePresenter<View>(context, view), Presenter {

        /**
         * Session token from the remote. A value of 0 means it has not been obtained yet, and only
         * a positive value allows a search. Once positive, it is cached and also used by destroy.
         */
        var token: Long = 0L
        var cmsRemote: CmsRemote? = null

        override fun destroy() {
            super.destroy()
            if (token > 0L) {
                cmsRemote?.destroy(token)
                cmsRemote = null
            }
        }

        override fun cancel(id: Long) {
        }

        override fun search(searchCondition: SearchCondition): Long {
            if (cmsRemote == null) {
                cmsRemote = try {
                    PluginLib.get().plugin.getRemote("cmsRemote") as CmsRemote?
                } catch (e: BasePlugin.PluginNotFoundException) {
                    null
                }
            }
            if (cmsRemote != null) {
                if (token == 0L) {
                    token = cmsRemote?.token ?: 0L
                }
                if (token > 0) {
                    // Copying the property into a local lets the is-check smart-cast it to
                    // LoadingView.
                    val view = view
                    if (view is LoadingView) {
                        // onLoading fires only when a request is about to be sent, which is why
                        // every callback path below ends with loadingFinish.
                        view.onLoading()
                    }
                    return cmsRemote?.searchWithCondition(token, Libs.get().appKey, Libs.get().channelId, searchCondition,
                            object : ICmsCallback.Stub() {
                                override fun onCmsResult(result: String?, id: Long) {
                                    val typeToken: Type? = object : TypeToken<ModelResult<ArrayList<SubContent>>>() {}.type
                                    // If parsing yields null, loading is closed and the return
                                    // inside run exits onCmsResult without reporting a result or
                                    // an error.
                                    val fromjson: ModelResult<ArrayList<SubContent>> = GsonUtil.fromjson(result, typeToken) ?: run {
                                        val view = view
                                        if (view is LoadingView) {
                                            view.loadingFinish()
                                        }
                                        return
                                    }
                                    if (fromjson.isOk) {
                                        val view = view
                                        if (view is LoadingView) {
                                            // On success, loading finishes before searchResult is
                                            // delivered. The callback's id is passed through as
                                            // requestId.
                                            view.loadingFinish()
                                        }
                                        view?.searchResult(id, fromjson.data, fromjson.total)
                                    } else {
                                        val view = view
                                        view?.onError(
                                                context,
                                                fromjson.errorCode,
                                                fromjson.errorMessage
                                        )
                                        // For a failed payload the error is reported first and
                                        // loading finishes afterwards. onCmsError below follows
                                        // the same order.
                                        if (view is LoadingView) {
                                            view.loadingFinish()
                                        }
                                    }
                                }

                                override fun onCmsError(id: Long, code: String?, msg: String?) {

                                    val view = view
                                    view?.onError(context, code, msg)

                                    if (view is LoadingView) {
                                        view.loadingFinish()
                                    }
                                }
                            }) ?: 0L
                }
            }
            // This return is reached when the plugin was missing, the remote is null, or the token
            // is not positive.
            return 0L
        }
    }
}
