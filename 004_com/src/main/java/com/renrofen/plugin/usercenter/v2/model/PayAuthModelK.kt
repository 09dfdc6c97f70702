/*
 * Sends a pay-authorization request with the bearer token and a body built by the caller, and
 * reports the outcome to an INetObserve<String> on the Android main thread. The request runs on
 * the IO scheduler and is resubscribed through RetryWithDelay on error. onError fires only once
 * that policy stops resubscribing.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.cms.service.IMemberInfoApi
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import okhttp3.RequestBody
import okhttp3.ResponseBody

class PayAuthModelK : IPayAuthModelK{
    override fun payAuth(token: String, requestBody: RequestBody, observe: INetObserve<String>) {
        val payAuth: Observable<ResponseBody> = NetClient.createApi(IMemberInfoApi::class.java).payAuth("Bearer $token", requestBody)
        payAuth.retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS)).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseBody>() {
                override fun onSubscribe(d: Disposable) {}
                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

                override fun onError(e: Throwable) {
                    // When checkUserOffline returns true, handling ends here, so observe gets
                    // neither a failure nor a success for this error.
                    if (checkUserOffline(e)) return
                    observe.onNetFail("","")
                }

                override fun onNext(value: ResponseBody) {
                    // string() reads the whole body in one go, and an OkHttp body can be read only
                    // once. The raw text goes to observe without parsing.
                    val result =  value.string()
                    if (checkUserOffline(result)){
                        return
                    }
                    observe.onNetSuccess(result)
                }

                override fun onComplete() {}
            })
    }

}
