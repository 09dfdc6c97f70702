/*
 * Presenter for point and VIP ordering that serves each IPayAuthView call by launching a new
 * coroutine on a fresh MainScope(). Each coroutine calls UserCenterRequest and then passes the
 * result to the IPayAuthCallback view. Any exception thrown inside goes to exceptionHandler, which
 * only logs it, so the view gets no callback for that call. preOrder and getPoint pick their
 * request by the intent's vipSource extra.
 */
package com.renrofen.user.v2.presenter

import android.content.Intent
import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.log.Logger2.TvLogHelper
import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.bean.PreScanEntity
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import com.renrofen.plugin.usercenter.util.UserCenterUtils
import com.renrofen.plugin.usercenter.util.VipPayUrlUtil
import com.renrofen.plugin.usercenter.v2.Pay.PointPriceEntity
import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts
import com.renrofen.plugin.usercenter.view.LoginUtil
import com.renrofen.sensor.login.LoginMsg
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import okhttp3.RequestBody
import org.json.JSONObject

class PointOrderPersenterK(val view: IPayAuthCallback) : IPayAuthView {

    /**
     * Shared by every launch below so that all failures in this presenter end up in one log tag.
     */
    val exceptionHandler: CoroutineExceptionHandler = ExceptionLogger(CoroutineExceptionHandler)

    /**
     * Registering under the CoroutineExceptionHandler key is what lets the coroutine context find
     * this element as its handler.
     */
    class ExceptionLogger(key: CoroutineExceptionHandler.Key): AbstractCoroutineContextElement(key),CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            TvLogHelper.error("PointOrderPersenterK", "exception->$exception")
        }

    }
    override fun payAuth(
            requestBody: RequestBody?,
            isLogin: Boolean?,
            any: Any?
    ) {
        MainScope().launch(context = exceptionHandler){
            // A null body returns before any request, and neither view callback is made.
            if (requestBody == null) return@launch
            val result = UserCenterRequest.payAuthWithBody(requestBody)
            val response = result.response
            // Success needs all three conditions: errorCode "0", a non-null response and isPaid. A
            // missing response with code "0" still counts as a failure.
            if (result.errorCode == "0" && response != null && response.isPaid) {
                view.payAuthSuccess(isLogin, any)
            } else {
                view.payAuthFail(isLogin, any)
                TvLogHelper.debug("PointOrder", "payAuth: ${result.errorCode}:${result.errorMessage}")
            }
        }
    }

    override fun payAuthAiChannel(
            body: RequestBody?,
            type: Boolean?,
            extra: Any?
    ) {
    }

    /**
     * Fetches Tencent access info for the device, stores it, runs the daily login and record-list
     * calls, and only then signals onAuthFinish.
     */
    override fun splash(loginEntity: LoginEntity) {
        MainScope().launch(exceptionHandler) {
            val deviceCode = loginEntity.device_code
            // With no device_code the result is null, and that null is still passed to both
            // LoginUtil setters below.
            val result: TencentAccessInfo? = if (deviceCode != null) {
                UserCenterRequest.getTencentAccessInfo(deviceCode)
            } else{
                null
            }
            LoginUtil.saveTencentToken(result)
            LoginUtil.setTencentAccount(result)
            UserCenterUtils.loginEveryDay()
            UserCenterUtils.getRecordList("2")
            view.onAuthFinish()
        }
    }


    /**
     * 处理扫码登录结果
     */
    override fun login(
            intent: Intent?,
            any: Any?
    ) {
        MainScope().launch(exceptionHandler) {
            // The price depends on the product type. Any other type, or null, gives null.
            val price: Int? = when (any) {
                is TencentProducts -> {
                    any.data.tvod.price
                }
                is PointPriceEntity -> {
                    // An empty prices list throws here, so the coroutine ends in the handler and
                    // onLoginInfo is not called.
                    any.response.prices[0].priceDiscount
                }
                else -> {
                    null
                }
            }
            // A price of 500 yields "/YSvip?TerminalPrice=500&", while a null price is written
            // into the string as "TerminalPrice=null&".
            val forward = VipPayUrlUtil.buildVipPayUrl(intent?.extras,"/YSvip?TerminalPrice=$price&")
            val extras = JSONObject().apply {
                put("loginMsg", LoginMsg(
                        1, 1, "singleCashier_semacode"
                ).toLoginString())
            }
            // The forward URL and the loginMsg extras are sent together, and the result is handed
            // to the view even when it is null.
            val result: LoginEntity? = UserCenterRequest.loginWithExtras(
                    forward,
                    extras
            )
            view.onLoginInfo(result)
        }
    }

    override fun preOrder(intent: Intent?, requestBody: RequestBody?, any : Any?) {
        MainScope().launch(exceptionHandler) {
            // Only vipSource 1 takes this branch. A missing extra reads as -1 and a null intent
            // gives null, so both fall through to preScanByBody.
            val result: PreScanEntity? = if (intent?.getIntExtra("vipSource", -1) == 1) {
                UserCenterRequest.getPreScanResult(requestBody)
            } else {
                UserCenterRequest.preScanByBody(requestBody)
            }
            view.onPreScanResult(result, any)
        }
    }

    override fun getPoint(intent: Intent?) {
        MainScope().launch(exceptionHandler) {
            // This uses the same vipSource test as preOrder: 1 fetches Tencent products and
            // anything else fetches the point price. Both results go to onAuthResponse.
            if (intent?.getIntExtra("vipSource", -1) == 1) {
                view.onAuthResponse(UserCenterRequest.getTencentProducts(intent))
            } else {
                view.onAuthResponse(UserCenterRequest.getPointPrice(intent))
            }
        }
    }
}
