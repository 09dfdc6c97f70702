/*
 * Sends account requests through NetClient.authorizeApi: a logout-state query, account
 * cancellation, a feedback upload and an authorization upload. It also reports setting clicks to
 * the sensor SDK and writes privacy settings into StorageManager config. queryLogoutInfo and
 * getLogoutState launch on the class's own scope, while cancelLogout, uploadLogHelp and
 * uploadAuthorize each start a fresh MainScope. Every launch carries its own exception handler,
 * which logs the failure. For getLogoutState, that handler also resumes the waiting caller with 0.
 * In uploadSensorAndAuthLog, resolveSettingKey maps a setting key to a sensor name and an
 * authorization field, reportSystemSetClick tracks the click, and uploadAuthorize sends that one
 * field.
 */
package com.renrofen.plugin.usercenter.log

import android.content.Context
import android.os.Build
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import com.renrofen.cms.bean.Authorization
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Libs
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.utils.SystemUtils
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject

@NBSInstrumented
class PlaySettingNetAndLog(private val context: Context) {
    private var state: Int = 0
    /**
     * With a SupervisorJob, one child coroutine that fails does not cancel its siblings or the
     * scope, so later queries can still launch after an earlier one throws.
     */
    private val job: CompletableJob = SupervisorJob()
    /**
     * Coroutines on this scope start on the main dispatcher, so the handle callback in
     * queryLogoutInfo is invoked from there.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main + job)

    /**
     * handle is called only when a token exists, the response is non-null and error_code is 0;
     * every other outcome is only logged, so callers must not wait on handle.
     */
    fun queryLogoutInfo(handle: (Int) -> Unit) {
        val accessToken = readAccessToken()
        if (accessToken.isNullOrEmpty()) {
            return
        }
        // The handler is keyed by CoroutineExceptionHandler's companion Key, which is the key
        // coroutines look up for uncaught exceptions, so passing that key is what makes it take
        // effect.
        scope.launch(QueryLogoutExceptionHandler(CoroutineExceptionHandler)) {
            TvLogHelper.e(TAG, "queryLogoutInfo:...")
            val requestBody = HashMap<String, String>()
            // The token is read again inside the coroutine, and a null token is sent as an empty
            // string.
            requestBody["userToken"] = readAccessToken() ?: ""
            val baseBean = NetClient.authorizeApi.queryLogoutState(createRequestBody(requestBody))
            TvLogHelper.e(TAG, "queryLogoutInfo:$baseBean")
            if (baseBean != null) {
                if (baseBean.error_code != 0) {
                    TvLogHelper.e(TAG, "queryLogoutState:error msg " + baseBean.error_description)
                } else {
                    handle(baseBean.state)
                }
            }
        }
    }

    /**
     * Suspends the caller until the inner request settles: it resumes with the server state on
     * success, and with 0 on an error code, a null body or a thrown exception.
     */
    private suspend fun getLogoutState(): Int {
        return suspendCancellableCoroutine { impl ->
            scope.launch(LogoutStateExceptionHandler(CoroutineExceptionHandler, impl)) {
                TvLogHelper.e(TAG, "getLogoutState:...")
                val requestBody = HashMap<String, String>()
                requestBody["userToken"] = readAccessToken() ?: ""
                val baseBean = NetClient.authorizeApi.queryLogoutState(createRequestBody(requestBody))
                TvLogHelper.e(TAG, "getLogoutState:$baseBean")
                // Once the continuation is cancelled it counts as completed, so this check keeps a
                // late response from resuming it a second time.
                if (!impl.isCompleted) {
                    if (baseBean != null) {
                        if (baseBean.error_code != 0) {
                            TvLogHelper.e(TAG, "getLogoutState:error msg " + baseBean.error_description)
                            impl.resume(0)
                        } else {
                            impl.resume(baseBean.state)
                        }
                    } else {
                        impl.resume(0)
                    }
                }
            }
        }
    }

    fun cancelLogout(callback: LogoutCallback) {
        try {
            // A fresh MainScope is not a child of job, so cancelling job does not stop this
            // request. The try only covers launching; a failed request or null body reports -1 to
            // the callback, and other errors inside the coroutine go to LogoutExceptionHandler.
            MainScope().launch(LogoutExceptionHandler(CoroutineExceptionHandler)) {
                // Both a thrown exception and a null body end up in this catch, because !! throws
                // on null; the callback then gets -1 instead of a server code.
                val result = try {
                    NetClient.authorizeApi.cancelAccount("Bearer " + readAccessToken())!!
                } catch (e: Exception) {
                    TvLogHelper.e(TAG, "cancelLogout: e = " + e.message)
                    callback.onLogoutResult(-1)
                    return@launch
                }
                // The callback receives the raw server error_code, where 0 is the success case and
                // any other value is also logged with its description.
                callback.onLogoutResult(result.error_code)
                TvLogHelper.e(TAG, "cancelLogout: $result")
                if (result.error_code != 0) {
                    TvLogHelper.e(TAG, "uploadAuthorize:error msg = " + result.error_description)
                }
            }
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "cancelLogout: e = " + e.message)
        }
    }

    /**
     * Serializes the map through JSONObject into a UTF-8 JSON body; for example, mapOf("userToken"
     * to "t") becomes {"userToken":"t"}.
     */
    fun createRequestBody(map: Map<*, *>?): RequestBody? {
        return RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            NBSJSONObjectInstrumentation.toString(JSONObject(map))
        )
    }

    fun uploadLogHelp() {
        try {
            // Fire-and-forget: the feedback response body is only logged, and errors inside the
            // coroutine go to UploadLogHelpExceptionHandler.
            MainScope().launch(UploadLogHelpExceptionHandler(CoroutineExceptionHandler)) {
                TvLogHelper.e(TAG, "cancelLogout: request log help...")
                val params = mutableMapOf<String, String>()
                params["userId"] = StorageManager.getInstance().getUserId()
                params["mac"] = SystemUtils.getDeviceMac(context)
                params["channelCode"] = Libs.get().channelId
                params["deviceType"] = Build.MODEL
                params["sdkVersion"] = "1.0"
                params["appVersion"] = SystemUtils.getVersionName(context)
                params["deviceFactory"] = Libs.get().flavor
                params["appKey"] = Libs.get().appKey
                params["netInfo"] = "loginfo"
                params["logBody"] = "addaldjfaldkj"
                val logHelp: ResponseBody? = NetClient.authorizeApi.sendFeedback(createRequestBody(params))
                TvLogHelper.e(TAG, "cancelLogout: $logHelp")
            }
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "uploadLogHelp: e = " + e.message)
        }
    }

    /**
     * Only logs the message; cancelLogout's callback is not invoked for exceptions that reach this
     * handler.
     */
    class LogoutExceptionHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            TvLogHelper.debug(exception.message)
        }
    }

    /**
     * Clears the caller's list, then always reports the click. It uploads only when name is not
     * unaccreditKey and the key maps to an authorization field. For example, ("set_ad", "开启")
     * uploads [B_ADVERTISE="1"], while ("definition", any) uploads nothing because its field is
     * empty.
     */
    fun uploadSensorAndAuthLog(nameText1: String?, name: String?, authTypeList: MutableList<Authorization.Authorize>) {
        authTypeList.clear()
        val authField = reportSystemSetClick(nameText1, name)
        if (name != "解除授权" && authField.isNotEmpty()) {
            val array = listOf(
                Authorization.Authorize(authField, if (name == "开启") "1" else "0")
            )
            authTypeList.add(array[0])
            TvLogHelper.e(TAG, "uploadSensorAndAuthLog:authField = $authField + name = $name")
            uploadAuthorize(authTypeList)
        }
    }

    /**
     * By default, all eight authorization fields are sent as "1"; a null list is turned into an
     * empty list before the upload runs.
     */
    fun uploadAuthorize(
        authTypeList: List<Authorization.Authorize>? = arrayListOf(
            Authorization.Authorize("A_NET", "1"),
            Authorization.Authorize("A_DEVICE", "1"),
            Authorization.Authorize("A_ACCOUNT", "1"),
            Authorization.Authorize("A_TRANSACTION", "1"),
            Authorization.Authorize("B_ADVERTISE", "1"),
            Authorization.Authorize("B_MESSAGE", "1"),
            Authorization.Authorize("B_MEMBER_ACTIVITIES", "1"),
            Authorization.Authorize("B_PROJECTION", "1")
        ),
        checkAuthorize: Boolean = false,
        needReset: Boolean = false
    ) {
        try {
            val accessToken = readAccessToken()
            // Without a token nothing happens, and the needReset sync is skipped as well.
            if (accessToken.isNullOrEmpty()) {
                return
            }
            // Runs synchronously before the coroutine starts, so the config already holds the
            // login values when the upload begins.
            if (needReset) syncSettingsFromLogin()

            MainScope().launch(UploadAuthorizeExceptionHandler(CoroutineExceptionHandler)) {
                if (checkAuthorize) {
                    // Suspends until the logout-state request settles, whether it succeeds or
                    // fails, before the authorization upload starts.
                    getLogoutState() //获取账号注销状态
                }
                // The list goes to the server; with checkAuthorize (AccreditLogoutView's cancel)
                // a granted answer clears the user and exits the app.
                runUploadAuthorize(authTypeList ?: emptyList(), this@PlaySettingNetAndLog, checkAuthorize)
            }
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "uploadAuthorize: e = " + e.message)
        }
    }

    private fun readAccessToken(): String? {
        return StorageManager.getInstance().getToken()
    }

    class UploadAuthorizeExceptionHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        /**
         * Only logs the message; nothing is retried, and no caller is told that the upload failed.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            TvLogHelper.debug(exception.message)
        }
    }

    class UploadLogHelpExceptionHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            TvLogHelper.debug(exception.message)
        }
    }

    class QueryLogoutExceptionHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            TvLogHelper.debug(exception.message)
        }
    }

    /**
     * Holds the continuation that getLogoutState is waiting on, so that an exception in the
     * request still ends the wait.
     */
    class LogoutStateExceptionHandler(key: CoroutineExceptionHandler.Key,
                                      private val continuation: CancellableContinuation<Int>) :
        AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            TvLogHelper.debug(exception.message)
            // Resuming with 0 makes a failed request look the same as a server error to
            // getLogoutState's caller.
            continuation.resume(0)
        }
    }

    /**
     * Writes the five privacy keys to fixed values. In memory-limited mode, set_screen instead
     * takes set_screen_login, falling back to 1, rather than being forced to 0.
     */
    fun resetPrivateSettings() {
        TvLogHelper.debug(TAG, "reset private set ......")
        if (SystemUtils.isMemoryLimitedMode()) {
            StorageManager.getConfig().put("set_screen", StorageManager.getConfig().getInt("set_screen_login", 1))
        } else {
            StorageManager.getConfig().put("set_screen", 0) //默认关闭 投屏
        }
        StorageManager.getConfig().put("set_ad", 0) //个性化广告
        StorageManager.getConfig().put("set_recommend", 0) //个性化推荐
        StorageManager.getConfig().put("set_vip", 0) //会员活动
        StorageManager.getConfig().put("notify", 0) //消息通知
    }

    /**
     * Returns the authorization field for the key, or "" if anything throws. When the sensor
     * target is null nothing is tracked, but the field is still returned.
     */
    private fun reportSystemSetClick(nameText1: String?, name: String?): String {
        try {
            TvLogHelper.debug(TAG, "upLoadEventSystemSetClick: " + nameText1 + " + nameText: " + name)
            val (keyName, authField) = resolveSettingKey(nameText1)
            val sensorTarget: ISensorTarget? = SensorDataSdk.getSensorTarget(context)
            sensorTarget?.putValue("setname", keyName) //设置名称
            sensorTarget?.putValue("lastState", name) //当前的设置状态
            sensorTarget?.trackEvent("systemSetClick")
            return authField
        } catch (e: Exception) {
            TvLogHelper.debug(e.message)
            return ""
        }
    }

    companion object {
        const val TAG = "PlaySettingUploadLog"

        /** The saved access token, for the request steps outside the class (runUploadAuthorize). */
        fun accessTokenOf(log: PlaySettingNetAndLog): String? = log.readAccessToken()

        /**
         * Exposes the private context to request steps that run outside the class.
         */
        fun getContext(log: PlaySettingNetAndLog): Context = log.context

        //用户授权项对应 传感器上传 设置名称
        const val definitionKey = "清晰度选择"
        const val skipKey = "片头片尾"
        const val proportionKey = "画面比例"
        const val videoFormatKey = "编码设置"
        const val playTypeKey = "播放器设置"
        const val recommendKey = "个性化推荐"
        const val notifyKey = "个性化消息通知"
        const val vipKey = "个性化会员活动"
        const val screenKey = "投屏开关"
        const val unaccreditKey = "解除授权"
        const val unloginKey = "账号注销"
        const val adKey = "个性化广告"
    }

    /**
     * Copies each "_login" value into its active key. set_screen falls back to 1 in memory-limited
     * mode and to 0 otherwise, and the other four keys fall back to 0.
     */
    private fun syncSettingsFromLogin() {
        if (SystemUtils.isMemoryLimitedMode()) {
            StorageManager.getConfig().put("set_screen", StorageManager.getConfig().getInt("set_screen_login", 1))
        } else {
            StorageManager.getConfig().put("set_screen", StorageManager.getConfig().getInt("set_screen_login", 0))
        }
        StorageManager.getConfig().put("set_ad", StorageManager.getConfig().getInt("set_ad_login", 0))
        StorageManager.getConfig().put("set_recommend", StorageManager.getConfig().getInt("set_recommend_login", 0))
        StorageManager.getConfig().put("set_vip", StorageManager.getConfig().getInt("set_vip_login", 0))
        StorageManager.getConfig().put("notify", StorageManager.getConfig().getInt("notify_login", 0))
    }


    /**
     * resultCode is -1 when the request failed or returned no body; otherwise it is the server's
     * error_code.
     */
    interface LogoutCallback {
        fun onLogoutResult(resultCode: Int)
    }


    /**
     * Returns the sensor setting name and the authorization field. An unknown or null key gives
     * ("", ""). Only set_screen, notify, set_ad and set_vip produce a non-empty field; for
     * example, "notify" gives ("个性化消息通知", "B_MESSAGE"), while "set_recommend" gives a name with an
     * empty field.
     */
    fun resolveSettingKey(key: String?): Pair<String,String> {
        var name  = ""
        var value = ""
        when (key) {
            "definition" -> name="清晰度选择"
            "proportion" -> name="画面比例"
            "video_format" -> name="编码设置"
            "play_type" -> name="播放器设置"
            "skip" -> name="片头片尾"
            "set_recommend" ->{
                name="个性化推荐"
            }
            "set_screen" ->{ //投屏--B_PROJECTION 独立
                name="投屏开关"
                value="B_PROJECTION"
            }
            "notify" ->{
                name="个性化消息通知"
                value="B_MESSAGE"
            }
            "set_ad"  ->{
                name="个性化广告"
                value="B_ADVERTISE"
            }
            "set_unaccredit_2" ->{
                name="解除授权"
            }
            "set_unlogin" ->{
                name="账号注销"
            }
            "set_vip" ->{
                name="个性化会员活动"
                value="B_MEMBER_ACTIVITIES"
            }
        }
        return Pair(name,value)
    }
}
