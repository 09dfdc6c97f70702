package com.renrofen.plugin.special.fragment

import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import com.renrofen.plugin.usercenter.util.VipPayUrlUtil
import com.renrofen.sensor.login.LoginMsg
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Fetches the QR login entity for an H5 page and hands it back on the main thread together with
 * the page's JS callback name. A failed request is only logged.
 */
class WebLoginPersenterK(private val view: LoginUrlCallback?) : LoginCallback {

    override fun login(qrurl: String?) {
        val handler = CoroutineExceptionHandler { _, e ->
            TvLogHelper.error(TAG, "login: request failed: ${e.message}")
        }
        MainScope().launch(handler) {
            val loginEntity = withContext(Dispatchers.IO) {
                val forward = VipPayUrlUtil.buildVipPayUrl(null, "")
                val extras = JSONObject().put("loginMsg", LoginMsg().toLoginString())
                UserCenterRequest.loginWithExtras(forward, extras)
            }
            view?.loginUrl(loginEntity, qrurl)
        }
    }

    companion object {
        private const val TAG = "WebLoginPersenterK"
    }
}
