/*
 * Posts a pre-unify order with the caller's body and bearer token to userCenterNewApi, then
 * reports the unparsed response text to an INetObserve<String> on the main thread. The request is
 * made on the IO scheduler. Errors pass through RetryWithDelay before they can reach onError.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import okhttp3.RequestBody
import okhttp3.ResponseBody

class PreUnifyScanModelK : IPreUnifyScanModelK {
    override fun preUnifyScan(token: String, requestBody: RequestBody, observe: INetObserve<String>) {
        val payAuth: Observable<ResponseBody> = NetClient.userCenterNewApi
            .preUnifyOrder("Bearer $token", requestBody)
        payAuth.retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseBody>() {
                override fun onSubscribe(d: Disposable) {}
                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

                override fun onError(e: Throwable) {
                    if (checkUserOffline(e)) return
                    // Every failure carries an empty code and message, so the observer cannot tell
                    // one network error from another here.
                    observe.onNetFail("", "")
                }

                override fun onNext(value: ResponseBody) {
                    // The body is read once as text. If checkUserOffline returns true, neither
                    // onNetSuccess nor onNetFail is called.
                    val result = value.string()
                    if (checkUserOffline(result)) {
                        return
                    }
                    observe.onNetSuccess(result)
                }

                override fun onComplete() {}
            })
    }
}
