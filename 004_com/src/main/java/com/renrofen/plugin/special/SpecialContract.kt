package com.renrofen.plugin.special

import android.content.Context

import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.ICmsPresenter
import com.renrofen.cms.ICmsView
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.gson.reflect.TypeToken
import com.renrofen.utils.JsonUtil

/**
 * Loads a special (topic) page from the CMS for SpecialActivity.
 */
class SpecialContract {

    /**
     * The page: gets the loaded modules, and tip/onError from ICmsView when loading fails.
     */
    interface ExtraListener : ICmsView {
        fun onContentLoaded(modelResult: ModelResult<ArrayList<Page>>)

        /**
         * Whether the page counts as active; SpecialActivity answers false.
         */
        fun isActive(): Boolean
    }

    interface CompletionListener : ICmsPresenter

    class CMSModelPresenter(val context: Context, val listener: ExtraListener?) : CompletionListener {

        /**
         * Set by destroy. A result arriving afterwards is dropped.
         */
        private var isDestroy = false

        /**
         * The request carries the app key and channel itself; appKey and channelId name the ones
         * the page is loaded for.
         */
        fun getPageContent(appKey: String?, channelId: String?, contentId: String?) {
            CmsRequests.getPage(contentId, callback = object : CmsResultCallback {
                override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                    if (isDestroy) return
                    listener?.onError(context, code, desc)
                }

                override fun onCmsResult(result: String?, reqId: Long) {
                    if (isDestroy) return
                    @Suppress("UNCHECKED_CAST")
                    val pageResult = JsonUtil.fromJsonType(result,
                            object : TypeToken<ModelResult<ArrayList<Page>>>() {}.type) as ModelResult<ArrayList<Page>>?
                    if (pageResult != null && pageResult.isOk()) {
                        listener?.onContentLoaded(pageResult)
                    } else {
                        onCmsError(reqId, pageResult?.getErrorCode(), pageResult?.getErrorMessage())
                    }
                }
            })
        }

        override fun stop() {
        }

        override fun destroy() {
            isDestroy = true
        }
    }
}
