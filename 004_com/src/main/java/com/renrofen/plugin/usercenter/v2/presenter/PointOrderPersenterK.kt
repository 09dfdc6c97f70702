/*
 * Presenter for the point and VIP order page. Each overridden method launches a coroutine on a new
 * MainScope with the shared logging handler. It then calls a suspend request in UserCenterRequest,
 * or the member-info API, and passes the result to the PointOrderView callbacks. preOrder and
 * splash hand the work to the top-level helpers below, passing this presenter so they can reach
 * its view.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import android.content.Intent
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.logging.Logger as LogUtil
import com.renrofen.n1.storage.StorageManager as AccountManager
import com.renrofen.logging.Logger
import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.util.VipPayUrlUtil
import com.renrofen.plugin.usercenter.util.UserCenterUtils
import com.renrofen.plugin.usercenter.view.LoginUtil
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.catch
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject

class PointOrderPersenterK(val view: PointOrderView) : PayPresenter {
    /**
     * Logs any uncaught exception from these coroutines. A failed request therefore ends its
     * coroutine with only a log line and no view callback.
     */
    private class ExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger.e("PointOrderPersenterK", "exception->$exception")
        }
    }

    /**
     * One instance is shared by every launch in this class, so all methods handle failures the
     * same way.
     */
    val exceptionHandler: CoroutineExceptionHandler = ExceptionHandler(CoroutineExceptionHandler.Key)

    override fun login(intent: Intent?) {
        MainScope().launch(exceptionHandler) {
            // A null intent passes null extras to buildVipPayUrl, with "/YSvip?" as the path.
            val forward: String = VipPayUrlUtil.buildVipPayUrl(intent?.extras, "/YSvip?")
            view.onLoginQrCode(UserCenterRequest.getLoginQrCode(forward, null))
        }
    }

    override fun getPoint(intent: Intent?) {
        MainScope().launch(exceptionHandler) {
            // Only vipSource exactly 1 selects Tencent products. A null intent gives null == 1,
            // which is false. A missing extra defaults to -1. Both of those cases fall through to
            // getPointPrice.
            val isVipSource = intent?.getIntExtra("vipSource", -1) == 1
            if (isVipSource) {
                val s = UserCenterRequest.getTencentProducts(intent)
                view.onPayInfoLoaded(s)
            } else {
                val response = UserCenterRequest.getPointPrice(intent)
                view.onPayInfoLoaded(response)
            }
        }
    }

    override fun preOrder(intent: Intent?, params: RequestBody?, any: Any?) {
        MainScope().launch(exceptionHandler) {
            preOrderTask(intent, params, this@PointOrderPersenterK, any)
        }
    }

    /**
     * 支付鉴权
     */
    override fun payAuth(requestBody: RequestBody?, isLogin: Boolean?, any: Any?) {
        MainScope().launch(exceptionHandler) {
            // A null body ends the coroutine without any view callback.
            if (requestBody == null) return@launch
            val userPayInfo = UserCenterRequest.payAuth(requestBody)
            // Payment counts only when errorCode is exactly "0" and isPaid is true. A null
            // response or a null or false isPaid goes to the ticket check instead.
            if ("0" == userPayInfo.errorCode && userPayInfo.response?.isPaid == true) {
                view.onOrderResult(isLogin, any)
            } else {
                view.onTicketCheck(isLogin, any)
                Logger.log("PointOrder", "payAuth: ${userPayInfo.errorCode}:${userPayInfo.errorMessage}")
            }
        }
    }

    /**
     * 支付鉴权
     */
    override fun payAuthAiChannel(requestBody: RequestBody?, isLogin: Boolean?, any: Any?) {
        MainScope().launch(exceptionHandler) {
            if (requestBody != null) {
                // flowOn moves this emission, and the blocking wait for the API's first value,
                // onto Dispatchers.IO. The token is sent with a "Bearer " prefix.
                flow { emit(NetClient.userCenterMemberInfoApi
                    .payAuth("Bearer " + AccountManager.getInstance().getToken(), requestBody).blockingFirst()) }
                    .flowOn(Dispatchers.IO)
                    .catch { e ->
                        LogUtil.e("payAuthAiChannel", "http error ${e.message}")
                        e.printStackTrace()
                    }
                    .collect(object : FlowCollector<ResponseBody> {
                        override suspend fun emit(value: ResponseBody) {
                            try {
                                // The body is read into a string before it is parsed.
                                val body = value.string()?:""
                                val jsonObject = JSONObject(body)
                                val errorCode = jsonObject.optString("errorCode")
                                val errorMessage = jsonObject.optString("errorMessage")
                                // getJSONObject throws when "response" is absent. That exception
                                // is caught below, so neither callback runs. optBoolean yields
                                // false when isPaid is absent.
                                val isPaid = jsonObject.getJSONObject("response").optBoolean("isPaid")
                                if ("0" == errorCode && isPaid) {
                                    // Unlike payAuth, isLogin and any are not passed on success.
                                    view.onOrderResult()
                                } else {
                                    LogUtil.e("payAuthAiChannel", "error code $errorCode error msg $errorMessage")
                                    view.onTicketCheck(isLogin, any)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    })
            }
        }
    }

    override fun splash(loginEntity: LoginEntity) {
        MainScope().launch(exceptionHandler) {
            splashTask(loginEntity, this@PointOrderPersenterK)
        }

    }
}

/**
 * The pre-order (pay QR code) of params, handed to the page with any.
 */
private suspend fun preOrderTask(intent: Intent?, params: RequestBody?, presenter: PointOrderPersenterK, any: Any?) {
    presenter.view.onPreScanResult(UserCenterRequest.getPayQrCode(params), any)
}

/**
 * One poll of the login QR code: while the scan is not confirmed getTencentAccessInfo throws (the
 * handler only logs it and the page's timer polls again); once confirmed the Tencent login is
 * stored and spread like any other login and the page is told.
 */
private suspend fun splashTask(loginEntity: LoginEntity, presenter: PointOrderPersenterK) {
    // Without a device code, the function returns before any request and the view is not called.
    val deviceCode = loginEntity.device_code ?: return
    val info = UserCenterRequest.getTencentAccessInfo(deviceCode)
    LoginUtil.saveOwnerToken(info)
    LoginUtil.setTencentAccountInfo(info)
    // These calls run only after both the owner token and the Tencent account info have been
    // saved.
    UserCenterUtils.loginEveryDay()
    UserCenterUtils.getRecordList("2")
    presenter.view.onLoginSuccess()
}
