/*
 * Runs a QR-code login for the top bar. getLoginQr loads the Tencent SDK, fetches a login entity
 * on the IO dispatcher, hands it to the caller and fetches a fresh one after expire_in seconds.
 * getLoginResult polls every interval seconds on a Timer, hopping to the main thread to launch one
 * coroutine per tick. The first finished poll stores the tokens, stops the timer and reports the
 * access info. Both entry points call cancel() first, so starting either one stops any running QR
 * chain, countdown or poll.
 */
package com.renrofen.plugin.topbar.viewmodel

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import com.renrofen.MainThreadPoster
import com.renrofen.TencentManager
import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.extensions.user.ExtensionUser
import com.renrofen.libs.Libs
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.login.LoginSpUtil
import com.renrofen.plugin.usercenter.util.SensorUserUtil
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import com.renrofen.plugin.usercenter.util.UserCenterUtils
import com.renrofen.plugin.usercenter.util.VipPayUrlUtil
import com.renrofen.sensor.login.LoginMsg
import com.renrofen.uc.UserCenterManager
import com.renrofen.utils.JsonUtil
import com.tencent.ktsdk.main.TvTencentSdk
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException
import java.util.Timer
import java.util.TimerTask

class TopBarLoginViewModel : ViewModel() {
    /**
     * The three jobs and the timer are the only state; cancel() stops and clears all four
     * together.
     */
    private var qrJob: Job? = null
    private var refreshJob: Job? = null
    private var resultJob: Job? = null
    private var timer: Timer? = null

    /**
     * Reports each new login entity to callBack, or null when the SDK fails to load, the entity
     * has no expire_in, or the load throws.
     */
    fun getLoginQr(callBack: ((LoginEntity?) -> Unit)) {
        TvLogHelper.debug(
            "TopBarLoginModel",
            "getLoginQr: "
        )
        // Clearing first leaves at most one QR chain, and it also stops any result polling in
        // progress.
        cancel()
        val handler =
            LoginQrExceptionHandler(
                callBack
            )
        // The request is launched only from onLoadComplete, so no QR is fetched before the SDK has
        // loaded.
        TencentManager.getInstance().initTencent(
            Libs.get().context,
            object : TencentManager.LoadCallback2 {
                override fun onLoadComplete() {
                    TvLogHelper.debug(
                        "TopBarLoginModel",
                        "getLoginQr onLoadComplete: "
                    )
                    // The handler turns any uncaught exception from the load into callBack(null).
                    qrJob = MainScope().launch(handler) {
                        loginQrLoad(callBack)
                    }
                }

                override fun onLoadFailed() {
                    TvLogHelper.debug(
                        "TopBarLoginModel",
                        "getLoginQr onLoadFailed: "
                    )
                    callBack(null)
                }
            })
    }

    /**
     * The body runs inside withContext(Dispatchers.IO), so callBack is invoked on an IO thread
     * rather than the main thread.
     */
    private suspend fun loginQrLoad(callBack: ((LoginEntity?) -> Unit)) {
        withContext(Dispatchers.IO) {
            val forward = VipPayUrlUtil.buildVipPayUrl(
                null,
                ""
            )
            TvLogHelper.debug(
                TAG,
                "onLoadComplete: forward:$forward"
            )
            val extras = JSONObject()
            // The login message is sent as a string under the key loginMsg in the extras object.
            extras.put(
                "loginMsg",
                LoginMsg(
                    3,
                    1,
                    "panel_topBar"
                ).toLoginString()
            )
            val loginEntity =
                UserCenterRequest.loginWithExtras(
                    forward,
                    extras
                )
            TvLogHelper.debug(
                TAG,
                "onLoadComplete:loginEntity.expire_in=" + loginEntity.expire_in + " "
            )
            val loginQr =
                loginEntity.expire_in
            // Success is judged only by expire_in; an entity without it is reported as null even
            // if its other fields are set.
            if (loginQr != null) {
                callBack(loginEntity)
                // Starts the countdown only after the caller has received the current entity.
                refreshLoginOrCode(loginQr, callBack)
            } else {
                callBack(null)
            }
        }
    }

    /**
     * Counts down expire_in seconds, then calls getLoginQr again. For example, expire_in=120 waits
     * 120000 ms. Because getLoginQr schedules the next countdown, QR codes keep renewing until
     * cancel() is called.
     */
    private fun refreshLoginOrCode(
        expire_in: Int,
        listener: ((LoginEntity?) -> Unit)
    ) {
        TvLogHelper.debug(
            TAG,
            "refreshLoginOrCode: expire_in=$expire_in"
        )
        val handler = RefreshExceptionHandler(listener)
        refreshJob = MainScope().launch(handler) {
            // Request a new QR code once the current one expires
            flow<String> {
                delay(expire_in * 1000L)
                emit("")
            }
                .flowOn(Dispatchers.IO)
                .collect {
                    TvLogHelper.debug(
                        TAG,
                        "refreshLoginOrCode: "
                    )
                    // getLoginQr first calls cancel(), which also cancels this refresh job and
                    // clears its field before the new load is started.
                    getLoginQr(listener)
                }
        }
    }

    /**
     * Polls for the login outcome of the given entity. callBack receives the access info from the
     * first poll that completes, or a parsed error body when a poll fails with an HTTP error.
     */
    fun getLoginResult(
        loginEntity: LoginEntity?,
        callBack: ((TencentAccessInfo?) -> Unit)
    ) {
        TvLogHelper.debug(
            TAG,
            "getLoginResult: "
        )
        cancel()
        timer = Timer()
        // A null entity or interval gives 0, and then nothing is scheduled, so callBack is never
        // called.
        val interval = loginEntity?.interval ?: 0
        TvLogHelper.debug(
            TAG,
            "getLoginResult:interval=" + interval + " "
        )
        // For example, interval=5 gives period=5000, so the first tick comes after 5 s and then
        // one every 5 s.
        val period =
            interval * 1000L
        // Holds this call's timer so a tick can tell whether a later getLoginResult or cancel()
        // has replaced it.
        val pollTimer = timer
        if (interval != 0 && timer != null) {
            timer?.schedule(object : TimerTask() {
                // Runs on the Timer's own background thread, not the main thread.
                override fun run() {
                    TvLogHelper.debug(
                        TAG,
                        "getLoginResult run: "
                    )
                    // A new handler is made for each tick, and each one reports through the same
                    // callBack.
                    val handler = LoginResultExceptionHandler(callBack)
                    // Each tick moves to the main thread, where cancel() also runs. A tick is skipped
                    // while the previous poll is still running or after this timer was replaced.
                    MainThreadPoster.getInstance().postDelayed(
                        Runnable {
                            if (timer !== pollTimer || resultJob?.isActive == true) return@Runnable
                            resultJob = MainScope().launch(handler) {
                                loginResultPoll(loginEntity, callBack)
                            }
                        },
                        0
                    )
                }
            }, period, period)
        }
    }

    /**
     * Any poll that completes without throwing is treated as final, including a null result when
     * device_code is missing.
     */
    private suspend fun loginResultPoll(
        loginEntity: LoginEntity?,
        callBack: ((TencentAccessInfo?) -> Unit)
    ) {
        val device_code = loginEntity?.device_code
        val tencentAccessInfo: TencentAccessInfo? = if (device_code != null) {

            UserCenterRequest.getTencentAccessInfo(
                device_code
            )
        } else {
            null
        }

            TvLogHelper.debug(
                TAG,
                "getLoginResult run: tencentAccessInfo=$tencentAccessInfo"
            )
            // loginSuccess runs before callBack, so the token storage is done by the time the
            // caller hears of the result.
            loginSuccess(tencentAccessInfo)
            // Reads the field, which cancel() sets to null.
            timer!!.cancel()
            callBack.invoke(tencentAccessInfo)

    }

    /**
     * Stores both kinds of token, schedules the top-bar refresh and asks UserCenterUtils for
     * record lists "2" and "1" and the daily-login call. It runs even when tencentAccessInfo is
     * null; the two save steps then return early.
     */
    private fun loginSuccess(
        tencentAccessInfo: TencentAccessInfo?
    ) {
        TvLogHelper.debug(
            TAG,
            "loginSuccess: "
        )
        saveUserToken(
            tencentAccessInfo
        )
        saveTencentToken(
            tencentAccessInfo
        )
        // The sensor upload is posted to run 600 ms later through MainThreadPoster.
        MainThreadPoster.getInstance().postDelayed(
            Runnable {
                refreshTopBarLogin()
            },
            600
        )
        UserCenterUtils.getRecordList("2")
        UserCenterUtils.getRecordList("1")
        UserCenterUtils.loginEveryDay()
    }

    private fun saveTencentToken(
        tencentAccessInfo: TencentAccessInfo?
    ) {
        TvLogHelper.debug(
            TAG,
            "saveTencentToken: tencentAccessInfo.type=" + tencentAccessInfo?.type
        )
        if (tencentAccessInfo == null) {
            return
        }
        // Type 0 is sent as "qq" and type 1 as "wx"; any other type leaves the SDK account info
        // unchanged.
        if (tencentAccessInfo.type == 0 || tencentAccessInfo.type == 1) {
            val accountInfo =
                VipChargeInterface.AccountInfo()
            accountInfo.ktLogin =
                if (tencentAccessInfo.type == 0) "qq" else "wx"
            accountInfo.openId = tencentAccessInfo.open_id
            accountInfo.accessToken = tencentAccessInfo.access_token
            accountInfo.vuserid = tencentAccessInfo.vu_serid
            accountInfo.vusession = tencentAccessInfo.vu_session
            // The safe call skips setting the account when the SDK has no vipChargeObj.
            TvTencentSdk.getInstance().vipChargeObj?.setAccountInfo(accountInfo)
        }
    }

    private fun saveUserToken(
        tencentAccessInfo: TencentAccessInfo?
    ) {
        TvLogHelper.debug(
            TAG,
            "saveUserToken: "
        )
        if (tencentAccessInfo == null) {
            return
        }
        // Returns without saving when owner_token is absent.
        val ownerToken =
            tencentAccessInfo.owner_token
                ?: return
        // Saves only if the access token or the refresh token is non-empty; the login status, the
        // user-center state and the extension user are updated only in that case.
        if (!TextUtils.isEmpty(ownerToken.access_token) || !TextUtils.isEmpty(ownerToken.refresh_token)) {
            StorageManager.getEditor().saveToken(ownerToken)
            StorageManager.getEditor().setTencentLoginStatus(true)
            UserCenterManager.getInstance().updateLoginState()
            LoginSpUtil.clearExitLoginDialogStatus()
            ExtensionUser.onReceiveAccessInfo(tencentAccessInfo)
        }
    }

    private fun refreshTopBarLogin() {
        SensorUserUtil.getInstance().uploadUserSensor(2)
    }

    /**
     * Safe to call repeatedly: each field is cancelled only if set and is then nulled.
     */
    fun cancel() {
        TvLogHelper.debug(
            TAG,
            "cancel: "
        )
        timer?.cancel()
        timer = null
        refreshJob?.cancel()
        refreshJob = null
        qrJob?.cancel()
        qrJob = null
        resultJob?.cancel()
        resultJob = null
    }

    /**
     * Only TAG is used here; the public constants are for other callers.
     */
    companion object {
        private const val TAG = "TopBarLoginModel"
        const val LOGIN_REQUEST_CODE = 944009
        const val AUTHORIZATION_PENDING = "authorization_pending"
        const val AUTHORIZATION_ING = "authorization_ing"
        const val SLOW_DOWN = "slow_down"
        const val LOGIN_ACCOUNT_TYPE_NOT_MATCH_BIND = "login_account_type_not_match_bind"
        const val LOGIN_ACCOUNT_NOT_MATCH_BIND = "login_account_not_match_bind"
        const val LOGIN_ACCOUNT_EXIST_BIND = "login_account_exist_bind"
        const val DEVICE_CODE_EXPIRE = "device_code_expire"
    }

    /**
     * Reports a failed QR load as null to the caller.
     */
    private class LoginQrExceptionHandler(
        private val callBack: ((LoginEntity?) -> Unit)
    ) : AbstractCoroutineContextElement(CoroutineExceptionHandler),CoroutineExceptionHandler{
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable
        ) {
            TvLogHelper.error("TopBarLoginModel", "getLoginQr  exception= $exception")
            callBack.invoke(null)
        }
    }

    /**
     * Reports a failed refresh countdown as null, the same signal as a failed QR load.
     */
    private class RefreshExceptionHandler(
        private val listener: ((LoginEntity?) -> Unit)
    ) : AbstractCoroutineContextElement(CoroutineExceptionHandler),CoroutineExceptionHandler{
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable
        ) {
            TvLogHelper.error("TopBarLoginModel", "refreshLoginOrCode  exception= $exception")
            listener.invoke(null)
        }
    }

    /**
     * Only an HttpException reaches the listener, with its error body parsed as TencentAccessInfo,
     * so callers can read the server's error fields. Any other exception is only logged and the
     * listener is not called.
     */
    private class LoginResultExceptionHandler(
        private val listener: ((TencentAccessInfo?) -> Unit)
    ) : AbstractCoroutineContextElement(CoroutineExceptionHandler),CoroutineExceptionHandler{
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable
        ) {
            TvLogHelper.error(
                "TopBarLoginModel",
                "getLoginResult  exception= $exception"
            )
            // A failure while reading or parsing the error body is caught and logged here, so the
            // handler itself never throws.
            try {
                if (exception is HttpException) {
                    val errorBody = exception.response()?.errorBody()
                    val err = errorBody?.string()
                    val info =
                        JsonUtil.fromJson(err, TencentAccessInfo::class.java)
                    // The parsed info can be null, for example when the error body is empty.
                    listener.invoke(info)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                TvLogHelper.error(
                    "TopBarLoginModel", "getLoginResult run: CoroutineExceptionHandler Exception= $e"
                )
            }
        }
    }

}
