/*
 * Drives account binding through XimaUserService, sending the stored token as a Bearer header on
 * each request. checkBindAccount does a one-off bind lookup. bindListener requests an auth QR URL,
 * hands it to LoginQrListener, then starts a looper job whose results arrive in onLooperResult and
 * go on to Hima.notifyBinder. resultReceived backs hasResult until reset clears it. The nested
 * exception handlers turn failed requests into failure callbacks.
 */
package com.renrofen.extend.xima.viewmodel

import androidx.lifecycle.viewModelScope
import com.renrofen.cms.BootGuide
import com.renrofen.cms.Request
import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.extend.xima.Hima
import com.renrofen.extend.xima.log.XimaLogger
import com.renrofen.extend.xima.api.XimaUserService
import com.renrofen.n1.storage.StorageManager
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HiMaViewModel : AbsLooperViewModel<TencentAccessInfo.XMInfo, LooperPara>() {
    companion object {
        private const val TAG = "XiMaUserViewModel"
    }

    private val mUserService by lazy { Request.create(XimaUserService::class.java) }

    // Set once a non-empty bind info has been received by the looper
    private var resultReceived = false

    /**
     * The token is read again on each call, so a token changed between calls is picked up.
     */
    override suspend fun fetchAccessInfo(): TencentAccessInfo.XMInfo? {
        return mUserService.queryBindAccount("Bearer ${StorageManager.getEditor().getToken()}")
    }

    override fun hasResult(): Boolean = resultReceived

    override fun isLoopEnabled(): Boolean = false

    override fun onCleared() {
        super.onCleared()
    }

    override fun onLooperResult(
        info: TencentAccessInfo.XMInfo?,
        current: Int,
        total: Int,
        loopPara: LooperPara?
    ) {
        XimaLogger.d(TAG, "onXiMaLooperResult [$current/$total] -> $info")
        // A null or empty info counts as a miss, and a miss is reported only when current equals
        // total; with total 5, misses 1 to 4 stay silent and miss 5 sends notifyBinder(false,
        // false, null).
        if (null == info || info.isEmpty()) {
            if (current == total) {
                viewModelScope.launch {
                    Hima.notifyBinder(false, false, null)
                }
            }
            return
        }
        // The flag is set before the notify coroutine launches, so hasResult already reports true.
        resultReceived = true
        viewModelScope.launch {
            Hima.notifyBinder(true, true, info)
        }
    }

    /**
     * The defaults are 4000 ms and 300000 ms (five minutes); cancelNotifier runs before the new
     * job replaces Hima.job.
     */
    fun startLooper(interval: Long = 4000L, timeout: Long = 5 * 60 * 1000L) {
        Hima.cancelNotifier()
        Hima.job = createLooperJob(interval, timeout)
    }

    fun checkBindAccount(result: (info: TencentAccessInfo.XMInfo?) -> Unit) {
        viewModelScope.launch(CheckBindAccountHandler(result)) {
            val info = mUserService.queryBindAccount(
                "Bearer ${StorageManager.getEditor().getToken()}"
            )
            // Empty info is reported as null, so callers only test for null; a thrown request
            // reaches CheckBindAccountHandler, which also sends null.
            if (null != info && !info.isEmpty()) {
                result(info)
            } else {
                result(null)
            }
        }
    }

    /*** Qr Action Begin ***/
    fun interface LoginQrListener {
        fun onQrCodeReady(qrCode: String)

        fun onLoginFailed() {}
        fun onCancel() {}
    }

    private var listener: LoginQrListener? = null
    fun setListener(listener: LoginQrListener?) {
        this.listener = listener
    }

    /**
     * The listener is stored before the request starts, so every outcome of prepareLoginQrCode
     * reaches it.
     */
    fun bindListener(listener: LoginQrListener?) {
        this.setListener(listener)
        prepareLoginQrCode()
    }

    private fun prepareLoginQrCode() {
        viewModelScope.launch(PrepareLoginQrExceptionHandler(this@HiMaViewModel)) {
            // Only the network call runs on Dispatchers.IO; the checks and listener callbacks
            // after it run back on the viewModelScope dispatcher.
            val result = withContext(Dispatchers.IO) {
                mUserService.requestAuthQrCode(
                    "Bearer ${StorageManager.getEditor().getToken()}",
                    BootGuide.getBaseUrl("HIMA_REDIRECT_URL")
                )
            }
            if (null == result) {
                XimaLogger.e(TAG, "prepareLoginQrCode failed B -> $result")
                listener?.onLoginFailed()
                return@launch
            }
            XimaLogger.d(TAG, "prepareLoginQrCode result -> $result")
            // An already-bound account counts as failure, as does a missing URL; after this check
            // xm_auth_url is smart-cast to String for dispatchLoginQrCode.
            if (result.xm_acc_is_bind || result.xm_auth_url.isNullOrEmpty()) {
                XimaLogger.e(TAG, "prepareLoginQrCode failed A -> $result")
                listener?.onLoginFailed()
                return@launch
            }
            dispatchLoginQrCode(result.xm_auth_url)
        }
    }

    /**
     * The listener gets the URL before the looper starts; this looper is given LooperPara(true),
     * while startLooper passes no LooperPara.
     */
    private fun dispatchLoginQrCode(url: String) {
        XimaLogger.d(TAG, "dispatchLoginQrCode -> $url")
        listener?.onQrCodeReady(url)
        Hima.cancelNotifier()
        Hima.job = createLooperJob(targetModel = LooperPara(true))
    }
    /*** Qr Action End ***/

    override fun reset() {
        // The base reset runs first, then the flag is cleared so hasResult starts false again.
        super.reset()
        resultReceived = false
    }

    /**
     * Put in the launch context so an exception from the QR request ends in onLoginFailed instead
     * of going uncaught; it reads the private listener through the model reference.
     */
    class PrepareLoginQrExceptionHandler(private val model: HiMaViewModel) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            XimaLogger.e(TAG, "prepareLoginQrCode error", exception)
            model.listener?.onLoginFailed()
        }
    }

    /**
     * Turns a failed bind lookup into result(null), the same answer as an empty account.
     */
    class CheckBindAccountHandler(val result: (info: TencentAccessInfo.XMInfo?) -> Unit) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            XimaLogger.e(TAG, "checkBindAccount error", exception)
            result(null)
        }
    }
}
