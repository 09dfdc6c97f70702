/*
 * Defines the view and presenter contract for loading recommendation lists through the CMS remote
 * plugin. Both request methods follow the same steps. They look up the remote lazily, obtain a
 * session token once, and send the caller's params with a callback. That callback parses the JSON
 * reply into ModelResult<List<Nav>> and passes it to onRecommendResult or onError. The token and
 * cmsRemote fields are shared by both requests and by destroy, which releases the token's session.
 * If the remote or a positive token cannot be obtained, a request does nothing and no callback
 * follows.
 */
package com.renrofen.cms.contract

import android.content.Context

import com.google.gson.reflect.TypeToken
import com.renrofen.cms.CmsServicePresenter
import com.renrofen.cms.ICmsPresenter
import com.renrofen.cms.ICmsView
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Nav
import com.renrofen.libs.PluginLib
import com.renrofen.libs.util.GsonUtil
import com.renrofen.plugin.cms.CmsRemote
import com.renrofen.plugin.cms.ICmsCallback

import java.lang.reflect.Type

class RecommendContract {
    interface View : ICmsView {
        fun onRecommendResult(context: Context, data: MutableList<Nav>?)
    }

    interface Presenter : ICmsPresenter {
        fun blockRecommend(params: MutableMap<Any, *>?)
        fun relatedRecommend(params: MutableMap<Any, *>?)
    }

    class RecommendPresenter(context: Context, view: RecommendContract.View) : CmsServicePresenter<View>(context, view), RecommendContract.Presenter {

        /**
         * Session token from the remote. A value of 0 means it has not been obtained yet, and only
         * a positive value lets requests go out. Once positive, it is reused for every later
         * request and for destroy.
         */
        var token: Long = 0L
        var cmsRemote: CmsRemote? = null

        override fun destroy() {
            super.destroy()
            // The remote is released and dropped only when a token was taken. With token 0, a
            // remote that was looked up stays referenced.
            if (token > 0L) {
                cmsRemote?.destroy(token)
                cmsRemote = null
            }
        }

        override fun blockRecommend(params: MutableMap<Any, *>?) {

            if (cmsRemote == null) {
                // The remote is looked up on the first request and cached. The nullable cast turns
                // a null lookup into null, so the request below is skipped.
                cmsRemote = PluginLib.get().plugin.getRemote("cmsRemote") as CmsRemote?
            }

            if (cmsRemote != null) {
                if (token == 0L) {
                    // A null token from the remote falls back to 0, which blocks the request
                    // below.
                    token = cmsRemote?.token ?: 0L
                }

                if (token > 0) {
                    cmsRemote?.blockRecommend(token, params, object : ICmsCallback.Stub() {
                        override fun onCmsResult(result: String?, id: Long) {
                            // The anonymous TypeToken keeps the full generic type, so Gson builds
                            // a ModelResult<List<Nav>> rather than raw maps.
                            val typeToken: Type? = object : TypeToken<ModelResult<List<Nav>>>(){}.type
                            val fromjson: ModelResult<List<Nav>> = GsonUtil.fromjson(result, typeToken)
                            // A reply that parses but is not ok goes to onError with the payload's
                            // own code and message. Transport failures arrive separately through
                            // onCmsError.
                            if (fromjson.isOk) {
                                val view = getView()
                                view?.onRecommendResult(getContext(), fromjson.data as MutableList<Nav>?)
                            } else {
                                val view = getView()
                                view?.onError(getContext(), fromjson.errorCode, fromjson.errorMessage)
                            }
                        }

                        override fun onCmsError(id: Long, code: String?, msg: String?) {
                            val view = getView()
                            view?.onError(getContext(), code, msg)
                        }
                    })
                }
            }
        }

        /**
         * Uses the same flow as blockRecommend and shares its token and remote, but calls
         * relatedRecommend on the remote.
         */
        override fun relatedRecommend(params: MutableMap<Any, *>?) {
            if (cmsRemote == null) {
                cmsRemote = PluginLib.get().plugin.getRemote("cmsRemote") as CmsRemote?
            }

            if (cmsRemote != null) {
                if (token == 0L) {
                    token = cmsRemote?.token ?: 0L
                }

                if (token > 0) {
                    cmsRemote?.relatedRecommend(token, params, object : ICmsCallback.Stub() {
                        override fun onCmsResult(result: String?, id: Long) {
                            val typeToken: Type? = object : TypeToken<ModelResult<List<Nav>>>(){}.type
                            val fromjson: ModelResult<List<Nav>> = GsonUtil.fromjson(result, typeToken)
                            if (fromjson.isOk) {
                                val view = getView()
                                view?.onRecommendResult(getContext(), fromjson.data as MutableList<Nav>?)
                            } else {
                                val view = getView()
                                view?.onError(getContext(), fromjson.errorCode, fromjson.errorMessage)
                            }
                        }

                        override fun onCmsError(id: Long, code: String?, msg: String?) {
                            val view = getView()
                            view?.onError(getContext(), code, msg)
                        }
                    })
                }
            }
        }

    }
}
