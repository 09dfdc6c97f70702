/*
 * Defines the contract for loading filter items: a view that receives a parsed list of FilterItem,
 * and a service presenter whose request handle and remote CMS service are public, so a caller can
 * fill them and send the request itself. PageCallback is the listener passed to that remote call.
 * It turns the JSON reply into a ModelResult, sending successes to onFilterResult and failures to
 * onError. destroy releases the handle on the remote service once a positive one has been
 * obtained.
 */
package com.renrofen.cms.listing

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.renrofen.cms.CmsServicePresenter
import com.renrofen.cms.ICmsPresenter
import com.renrofen.cms.ICmsView
import com.renrofen.cms.bean.FilterItem
import com.renrofen.cms.bean.ModelResult
import com.renrofen.libs.util.GsonUtil
import com.renrofen.plugin.cms.CmsCallback.CmsCallbackStub2
import com.renrofen.plugin.cms.CmsRemote3

class FilterPresenterHolder {

    interface FilterView : ICmsView {
        fun onFilterResult(result: ModelResult<List<FilterItem>>)
    }

    interface FilterPresenter : ICmsPresenter {

    }

    class FilterServicePresenter(context: Context, v: FilterView?) :
            CmsServicePresenter<FilterView>(context, v), FilterPresenter {

        /**
         * A value of 0 means no handle has been obtained yet; destroy releases only positive
         * values.
         */
        var requestId: Long = 0

        var cmsService: CmsRemote3? = null

        override fun destroy() {
            super.destroy()
            if (requestId > 0) {
                cmsService?.release(requestId)
                cmsService = null
            }
        }

        /**
         * Subclassing TypeToken keeps the nested generic type available at runtime so Gson can
         * build the list.
         */
        private class PageParser : TypeToken<ModelResult<List<FilterItem>>>()

        class PageCallback(val p: FilterServicePresenter, var categoryId: String?) : CmsCallbackStub2() {
            override fun notifyEvent(json: String?, id: Long) {
                val result = GsonUtil.fromjson<Any>(json, PageParser().type) as ModelResult<List<FilterItem>>
                if (result.isOk()) {
                    p.view?.onFilterResult(result)
                } else {
                    p.view?.onError(p.context, result.errorCode, result.errorMessage)
                }
            }

            override fun notifyContent(id: Long, code: String?, msg: String?) {
                p.view?.onError(p.context, code, msg)
            }
        }
    }
}
