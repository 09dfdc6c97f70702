/*
 * Declares payment authorization requests built from OkHttp RequestBody values, a login-success
 * hook, and handlers for a launch Intent, its result and a newly delivered Intent.
 */
package com.renrofen.user.v2.presenter

import android.content.Intent
import com.renrofen.plugin.usercenter.bean.LoginEntity
import okhttp3.RequestBody

interface IPayAuthView {

    /**
     * Optional parameters default to null, so implementations must handle their absence.
     */
    fun payAuth(code: RequestBody?, isRetry: Boolean? = null, queryPayType: Any? = null)

    fun payAuthAiChannel(customName: RequestBody?, isSuccess: Boolean? = null, body: Any? = null)

    fun onLoginSuccess(userEntity: LoginEntity)

    fun startPayAuthIntent(ps2key: Intent?, authCode: RequestBody?, isExit: Any?)

    fun handleIntentResult(resultCode: Intent?, data: Any?)

    fun handleNewIntent(intent: Intent?)
}
