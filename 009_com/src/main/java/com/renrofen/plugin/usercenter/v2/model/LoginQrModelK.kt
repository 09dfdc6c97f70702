/*
 * Requests login QR data from the member-info API and forwards the raw response text to an
 * INetObserve. The call runs on the IO scheduler, is retried through RetryWithDelay, and delivers
 * its callbacks on the Android main thread. The UserOfflineObserver base separates user-offline
 * responses from ordinary success and failure.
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

class LoginQrModelK : ILoginQrModelK {
    override fun getLoginQr(
        token: String,
        client_id: String,
        app_key: String,
        channel_code: String,
        guid: String,
        qua: String,
        forward: String,
        device_info: String,
        observe: INetObserve<String>
    ) {
        // The token goes to the API as given, with no Bearer prefix, together with the device and
        // channel fields.
        UserCenterNetManager.getMemberInfoApi()
            .getLoginQr(
                token,
                client_id,
                app_key,
                channel_code,
                guid,
                qua,
                forward,
                device_info
            )
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody>() {
                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: ResponseBody) {
                    val s = t.string()
                    // Success is reported only when checkUserOffline does not flag the body, so a
                    // flagged body never reaches onNetSuccess.
                    if (!checkUserOffline(s)) {
                        observe.onNetSuccess(s)
                    }
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    // onError is reached only after retryWhen stops retrying; a failure that
                    // checkUserOffline does not claim is reported as onNetFail.
                    if (!checkUserOffline(e)) {
                        observe.onNetFail("", "")
                    }
                }

            })
    }
}
