/*
 * Loads sub-content lists from the remote CMS service and reports them to a SubContentView.
 * loadSubContent looks up the service once and obtains a request handle once, then sends the
 * parameter map. It returns the service's result for that call, or 0 when nothing was sent. The
 * callback parses the JSON reply into a ModelResult of SubContent and gives the data and total to
 * the view, or gives an error code and message to onError. destroy releases the handle once a
 * positive one has been obtained.
 */
package com.renrofen.cms.listing

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.renrofen.cms.CmsServicePresenter
import com.renrofen.cms.ICmsPresenter
import com.renrofen.cms.ICmsView
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.SubContent
import com.renrofen.libs.BridgeHolder
import com.renrofen.libs.util.GsonUtil
import com.renrofen.plugin.cms.CmsCallback.CmsCallbackStub2
import com.renrofen.plugin.cms.CmsRemote3

class SubContentHolder {


    interface SubContentView : ICmsView {
        fun onSubContentResult(requestId: Long, data: ArrayList<SubContent>?, total: Int?)
    }

    interface SubContentPresenter : ICmsPresenter {
        fun loadSubContent(params: Map<String, Any>): Long
    }

    class SubContentPresenterImpl(context: Context, v: SubContentView) :
            CmsServicePresenter<SubContentView>(context, v),
            SubContentPresenter {

        private var requestId: Long = 0

        private var cmsService: CmsRemote3? = null

        override fun loadSubContent(params: Map<String, Any>): Long {
            if (cmsService == null) {
                cmsService = BridgeHolder.getInstance().remoteProvider.getRemote("cmsRemote") as CmsRemote3?
            }

            // With no service available the block is skipped and the method returns 0.
            cmsService?.let {
                // The handle is requested only on the first call and reused afterwards; if it is
                // not positive, no request is sent.
                if (requestId == 0L) {
                    requestId = it.getState()
                }

                if (requestId > 0L) {
                    return it.fetchByMap(requestId, params,
                            object :
                                    CmsCallbackStub2() {
                                override fun notifyEvent(json: String?, id: Long) {
                                    val result = GsonUtil.fromjson<Any>(json, SubContentParser().type) as ModelResult<ArrayList<SubContent>>
                                    if (result.isOk()) {
                                        val finalData = result.data
                                        // The id from the reply is passed through together with
                                        // the data and the total count.
                                        view?.onSubContentResult(id, finalData, result.total)
                                    } else {
                                        view?.onError(context, result.errorCode, result.errorMessage)
                                    }
                                }

                                override fun notifyContent(id: Long, code: String?, msg: String?) {
                                    view?.onError(context, code, msg)
                                }
                            })
                }
            }

            return 0L
        }

        override fun destroy() {
            super.destroy()
            if (requestId > 0) {
                cmsService?.release(requestId)
                cmsService = null
            }
        }

        /**
         * TypeToken subclass that keeps ModelResult<ArrayList<SubContent>> available to Gson at
         * runtime.
         */
        class SubContentParser : TypeToken<ModelResult<ArrayList<SubContent>>>()
    }
}
