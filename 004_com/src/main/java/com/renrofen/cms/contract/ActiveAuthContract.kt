package com.renrofen.cms.contract

import android.content.Context
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.Executor
import com.renrofen.log.TvLogHelper
import org.json.JSONException
import org.json.JSONObject

/**
 * Device activation and authentication (monkeyking/service/apps activate + auth) used by
 * DeviceActivator and ActiveAuthService.
 *
 * NOTE: rebuilt, the original contract is not in the source tree. Activation stores the uuid
 * (CmsRequests.active); the device counts as authenticated only when the auth answer has
 * statusCode "1". failed() gets type 1 for an activation failure and type 2 for an auth failure,
 * as the views read it. The second gateway (selIndex 1, host_type ACTIVATE2) is tried once when a
 * request on the first one fails.
 */
class ActiveAuthContract {

    interface View {
        fun activeResult()
        fun authResult()
        fun onError(context: Context, status: String?, message: String?)
        fun failed(errorType: Int, status: String, message: String)
    }

    interface Presenter {
        fun active()
        fun destroy()
    }

    class ActiveAuthPresenter(private val context: Context, private var view: View?) : Presenter {
        private var executor: Executor? = null

        override fun active() {
            active(0)
        }

        private fun active(selIndex: Int) {
            executor = CmsRequests.active(object : CmsResultCallback {
                override fun onCmsResult(result: String?, reqId: Long) {
                    TvLogHelper.info(TAG, "active ok")
                    view?.activeResult()
                    auth(0)
                }

                override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                    TvLogHelper.error(TAG, "active error code=$code desc=$desc")
                    if (selIndex == 0) {
                        active(1)
                        return
                    }
                    view?.onError(context, code, desc)
                    view?.failed(1, code ?: "", desc ?: "")
                }
            }, selIndex)
        }

        private fun auth(selIndex: Int) {
            executor = CmsRequests.auth(object : CmsResultCallback {
                override fun onCmsResult(result: String?, reqId: Long) {
                    var status = ""
                    var message = ""
                    try {
                        val json = JSONObject(result ?: "")
                        status = json.optString("statusCode")
                        message = json.optString("message")
                    } catch (e: JSONException) {
                        status = "2008"
                        message = e.message ?: ""
                    }
                    if ("1" == status) {
                        TvLogHelper.info(TAG, "auth ok")
                        view?.authResult()
                    } else {
                        TvLogHelper.error(TAG, "auth failed status=$status message=$message")
                        view?.failed(2, status, message)
                    }
                }

                override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                    TvLogHelper.error(TAG, "auth error code=$code desc=$desc")
                    if (selIndex == 0) {
                        auth(1)
                        return
                    }
                    view?.onError(context, code, desc)
                    view?.failed(2, code ?: "", desc ?: "")
                }
            }, selIndex)
        }

        override fun destroy() {
            executor?.cancel()
            executor = null
            view = null
        }
    }

    companion object {
        private const val TAG = "ActiveAuth"
    }
}
