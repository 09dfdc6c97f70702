package com.renrofen.cms.contract

import android.content.Context
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.UpVersion
import com.renrofen.utils.JsonUtil
import com.renrofen.utils.SystemUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * The app upgrade check (VERSION_UP, bradypod/api/apps) used by VersionUpdate.
 *
 * NOTE: rebuilt, the original contract is not in the source tree. The answer is read like the
 * other services of that server ({"statusCode":"1","response":{...}}, see CmsRequests.active),
 * and an UpVersion of type "1" is taken as a forced upgrade: both must be checked against the
 * server.
 */
class VersionUpdateContract {

    interface View {
        fun noNewVersion(versionBeen: UpVersion?)
        fun versionCheckResult(versionBeen: UpVersion?, isForce: Boolean)
        fun onError(context: Context?, code: String?, msg: String?)
    }

    interface Presenter {
        fun checkCreateUpVersion(context: Context)
    }

    class UpdatePresenter(val context: Context, val view: View?) : Presenter {

        override fun checkCreateUpVersion(context: Context) {
            // The server knows the device by its MAC, the hardwareCode of the bradypod services.
            val hardware = SystemUtils.getFormattedDeviceId(context)
            CmsRequests.getUpVersion(hardware, object : CmsResultCallback {
                override fun onCmsResult(result: String?, reqId: Long) {
                    try {
                        val json = JSONObject(result ?: "")
                        val statusCode = json.optString("statusCode")
                        if ("1" != statusCode) {
                            view?.onError(context, statusCode, json.optString("message"))
                            return
                        }
                        val response = json.optJSONObject("response")
                        val upVersion = if (response == null) null
                        else JsonUtil.fromJson(response.toString(), UpVersion::class.java)
                        val current = SystemUtils.getVersionCode(context)
                        val newCode = upVersion?.versionCode?.toIntOrNull() ?: 0
                        if (upVersion == null || newCode <= current) {
                            view?.noNewVersion(upVersion)
                        } else {
                            view?.versionCheckResult(upVersion, "1" == upVersion.type)
                        }
                    } catch (e: JSONException) {
                        view?.onError(context, "2008", e.message)
                    }
                }

                override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                    view?.onError(context, code, desc)
                }
            })
        }
    }
}
