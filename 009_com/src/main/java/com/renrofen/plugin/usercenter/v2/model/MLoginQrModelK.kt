/*
 * Requests a QR payload for the given forward target and passes the response text to an
 * INetObserve. It uses the shared retry, threading and offline-check pipeline.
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

class MLoginQrModelK : IMLoginQrModelK {
    override fun getMLoginQr(token: String, forward: String, observe: INetObserve<String>) {
        UserCenterNetManager.getMemberInfoApi()
            .getMLoginQr("Bearer $token", forward)
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody>() {
                // Forwards the base observer's offline message to the caller.
                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: ResponseBody) {
                    val s = t.string()
                    // Only bodies that checkUserOffline does not flag reach onNetSuccess.
                    if (!checkUserOffline(s)) {
                        observe.onNetSuccess(s)
                    }
                }

                override fun onComplete() {

                }
            })
    }
}
