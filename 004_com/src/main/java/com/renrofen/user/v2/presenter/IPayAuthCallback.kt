/*
 * Declares callbacks for a payment authorization flow: raw response, finish, failure with an
 * optional retry flag, success, login info and a pre-scan result.
 */
package com.renrofen.user.v2.presenter

import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.bean.PreScanEntity

interface IPayAuthCallback {

    fun onAuthResponse(body: Any?)

    fun onAuthFinish()

    fun payAuthFail(isRetry: Boolean? = null, results: Any? = null)

    fun payAuthSuccess(isFirstRequest: Boolean? = null, results: Any? = null)

    fun onLoginInfo(userInfo: LoginEntity?)

    fun onPreScanResult(results: PreScanEntity?, notifyFinish: Any?)

}
