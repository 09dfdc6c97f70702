package com.renrofen.cms.contract

import android.content.Context
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.Executor

/**
 * Loads the raw JSON behind a data url (auto blocks, hot lists, ...). The view gets the body as
 * text together with the extras map the request was made with.
 */
class DefaultConstract {

    interface View {
        fun onResult(result: String, extends: HashMap<*, *>)
        fun onError(code: String?, desc: String?)
    }

    interface Presenter {
        fun request(url: String?, extends: HashMap<*, *>)
        fun destroy()
    }

    /**
     * One request at a time: a new request cancels the one still running.
     */
    class DefaultPresenter(val context: Context?, val view: View?) : Presenter {

        constructor(view: View?) : this(null, view)

        private var executor: Executor? = null

        override fun request(url: String?, extends: HashMap<*, *>) {
            executor?.cancel()
            executor = CmsRequests.getJson(url, object : CmsResultCallback {
                override fun onCmsResult(result: String?, reqId: Long) {
                    view?.onResult(result ?: "", extends)
                }

                override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                    view?.onError(code, desc)
                }
            })
        }

        override fun destroy() {
            executor?.cancel()
            executor = null
        }
    }
}
