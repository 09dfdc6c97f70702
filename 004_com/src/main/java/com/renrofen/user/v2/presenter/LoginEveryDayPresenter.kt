/*
 * Performs the daily login: it reads the stored token, asks the daily-login model to record the
 * login, and reports the string result or the failure to a LoginEveryDayView. When no token is
 * stored, nothing is sent.
 */
package com.renrofen.user.v2.presenter

import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.user.v2.model.ILoginEveryDayModleK
import com.renrofen.user.v2.model.LoginEveryDayModleK

/**
 * view is a var. The callbacks read it when the response arrives, so a view assigned in between
 * receives the result, while INetObserve keeps the one given at request time.
 */
class LoginEveryDayPresenter(var view: LoginEveryDayView) : LoginCapableView {


    private val loginEveryDayModel: ILoginEveryDayModleK = LoginEveryDayModleK()

    override fun login() {
        val accountSystem = StorageManager.getEditor().getToken()

        // A null or an empty token both skip the request, and the view then gets neither success
        // nor failure.
        if (!accountSystem.isNullOrEmpty()) {
            loginEveryDayModel.loginEveryDay(
                accountSystem,
                object : INetObserve<String>(view) {
                    override fun onNetSuccess(t: String) {
                        view.onLoginEveryDaySuccess(t)
                    }

                    override fun onNetFail(code: String, msg: String) {
                        view.onLoginEveryDayFail(code, msg)
                    }
                }
            )
        }
    }
}
