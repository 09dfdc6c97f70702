/*
 * Fetches the login result for a token and code and hands the response body text to an
 * INetObserve. It uses the same pipeline as the QR request: an IO-thread call retried through
 * RetryWithDelay, main-thread callbacks, and an offline check before success or failure is
 * reported.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.plugin.usercenter.net.UserCenterNetManager
import com.renrofen.plugin.usercenter.util.UserOfflineObserver

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import okhttp3.ResponseBody

class LoginResultModelK : ILoginResultModelK {
    override fun getLoginResult(token: String, code: String, observe: INetObserve<String>) {
        UserCenterNetManager.getMemberInfoApi()
            .getLoginResult(token, code)
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody>() {
                // Called by the UserOfflineObserver base class; it forwards the message so the
                // caller can handle an offline user.
                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: ResponseBody) {
                    // The body is read into a string once, and checkUserOffline checks it before
                    // it is forwarded.
                    val s = t.string()
                    if (!checkUserOffline(s)) {
                        observe.onNetSuccess(s)
                    }
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    if (!checkUserOffline(e)) {
                        observe.onNetFail("", "")
                    }
                }
            })
    }
}
