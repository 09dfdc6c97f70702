package com.renrofen.plugin.usercenter.v2.presenter

import android.content.Intent
import com.renrofen.plugin.usercenter.bean.LoginEntity
import okhttp3.RequestBody

/**
 * The requests of the single-content (point) cashier: the price, the login QR code and its
 * polling, the pay check and the pre-order. Answers go to the page's PointOrderView.
 */
interface PayPresenter {

    /** The login QR code for the pay page the intent describes. */
    fun login(intent: Intent?)

    /** The price of the content: Tencent products for vipSource 1, otherwise the point price. */
    fun getPoint(intent: Intent?)

    /** The pre-order (pay QR code) of the body; any is handed back with the result. */
    fun preOrder(intent: Intent?, params: RequestBody?, any: Any?)

    /** Whether the content is paid already; isLogin and any are handed back with the answer. */
    fun payAuth(requestBody: RequestBody?, isLogin: Boolean?, any: Any?)

    /** payAuth for AI-channel content. */
    fun payAuthAiChannel(requestBody: RequestBody?, isLogin: Boolean?, any: Any?)

    /** One poll of the login QR code of loginEntity. */
    fun splash(loginEntity: LoginEntity)
}
