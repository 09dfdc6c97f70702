/*
 * Posts a pre-renew order, built by the caller and authorized with the bearer token, to
 * userCenterNewApi. It hands the raw response text to an INetObserve<String>. The call runs on the
 * IO scheduler and is resubscribed through RetryWithDelay on failure. Its callbacks arrive on the
 * main thread.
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

class PreRenewScanModelK : IPreRenewScanModelK {

    override fun preRenewScan(token: String, requestBody: RequestBody, observe: INetObserve<String>) {
        val payAuth: Observable<ResponseBody> = NetClient.userCenterNewApi.preRenewOrder("Bearer $token", requestBody)
        payAuth.retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS)).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseBody>() {
                override fun onSubscribe(d: Disposable) {}
                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

                override fun onError(e: Throwable) {
                    // This runs only after retryWhen stops resubscribing. An offline error ends
                    // here; any other error reports onNetFail with an empty code and message.
                    if (checkUserOffline(e)) return
                    observe.onNetFail("", "")
                }

                override fun onNext(value: ResponseBody) {
                    val result = value.string()
                    // Offline responses stop here, so observe never receives them as a success.
                    if (checkUserOffline(result)) {
                        return
                    }
                    observe.onNetSuccess(result)
                }

                override fun onComplete() {}
            })
    }
}
