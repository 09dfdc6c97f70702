package com.renrofen.cms.contract

import android.content.Context
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.Executor
import com.renrofen.cms.ICmsPresenter
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.SubContent
import com.renrofen.gson.reflect.TypeToken
import com.renrofen.log.TvLogHelper
import com.renrofen.utils.JsonUtil

/**
 * Loads a content (programme set, column, live ...) by its id, and optionally its sub-contents
 * (episodes), from the CMS.
 */
class ContentContract {
    interface View {
        /**
         * uuid is the id the request was made with; content is null when the CMS has none.
         */
        fun onContentResult(uuid: String, content: Content?)

        fun onSubContentResult(uuid: String, result: ArrayList<SubContent>?)

        fun onError(context: Context?, code: String?, desc: String?)
    }

    /**
     * A view that shows a loading state while the content is requested.
     */
    interface LoadingView : View {
        fun onLoading()
    }

    interface Presenter : ICmsPresenter {
        fun getContent(uuid: String?, autoSub: Boolean)

        /**
         * contentType is the type the caller knows the content by; it fills in a result that
         * carries none.
         */
        fun getContent(uuid: String?, autoSub: Boolean, contentType: String?)

        fun getSubContent(uuid: String?, txCGisFilterWLCP: Int?)
    }

    /**
     * Results go to the view until stop or destroy; those cancel every running request.
     * With autoSub the sub-contents are requested once the content has arrived.
     */
    class ContentPresenter(val context: Context, val view: View?) : Presenter {
        private val executors = ArrayList<Executor>()
        private var stopped = false

        override fun getContent(uuid: String?, autoSub: Boolean) {
            getContent(uuid, autoSub, null)
        }

        override fun getContent(uuid: String?, autoSub: Boolean, contentType: String?) {
            if (uuid.isNullOrEmpty()) {
                view?.onError(context, "-1", "contentId is null or empty")
                return
            }
            stopped = false
            (view as? LoadingView)?.onLoading()
            executors.add(CmsRequests.getContent(uuid, false, object : CmsResultCallback {
                override fun onCmsResult(result: String?, reqId: Long) {
                    if (stopped) {
                        return
                    }
                    val model = JsonUtil.fromJsonType<ModelResult<Content>>(result,
                            object : TypeToken<ModelResult<Content>>() {}.type)
                    if (model == null || !model.isOk()) {
                        view?.onError(context, model?.errorCode ?: "-1", model?.errorMessage ?: "parse error")
                        return
                    }
                    val content = model.data
                    if (content != null && content.contentType.isNullOrEmpty() && !contentType.isNullOrEmpty()) {
                        content.contentType = contentType
                    }
                    view?.onContentResult(uuid, content)
                    if (autoSub && content != null) {
                        getSubContent(uuid, null)
                    }
                }

                override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                    TvLogHelper.error(TAG, "getContent($uuid) failed: $code $desc")
                    if (!stopped) {
                        view?.onError(context, code, desc)
                    }
                }
            }))
        }

        override fun getSubContent(uuid: String?, txCGisFilterWLCP: Int?) {
            if (uuid.isNullOrEmpty()) {
                view?.onError(context, "-1", "contentId is null or empty")
                return
            }
            stopped = false
            executors.add(CmsRequests.getSubContent(uuid, txCGisFilterWLCP, object : CmsResultCallback {
                override fun onCmsResult(result: String?, reqId: Long) {
                    if (stopped) {
                        return
                    }
                    val model = JsonUtil.fromJsonType<ModelResult<ArrayList<SubContent>>>(result,
                            object : TypeToken<ModelResult<ArrayList<SubContent>>>() {}.type)
                    if (model == null || !model.isOk()) {
                        view?.onError(context, model?.errorCode ?: "-1", model?.errorMessage ?: "parse error")
                        return
                    }
                    view?.onSubContentResult(uuid, model.data)
                }

                override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                    TvLogHelper.error(TAG, "getSubContent($uuid) failed: $code $desc")
                    if (!stopped) {
                        view?.onError(context, code, desc)
                    }
                }
            }))
        }

        override fun stop() {
            stopped = true
            for (executor in executors) {
                executor.cancel()
            }
            executors.clear()
        }

        override fun destroy() {
            stop()
        }

        companion object {
            private const val TAG = "ContentPresenter"
        }
    }
}
